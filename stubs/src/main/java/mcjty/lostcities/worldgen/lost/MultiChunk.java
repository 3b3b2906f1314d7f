// Stand-in for Lost Cities' MultiChunk: a 2x2-chunk area that one large building may fill.
package mcjty.lostcities.worldgen.lost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;

public class MultiChunk {
    private static final Map<ChunkCoord, MultiChunk> MULTICHUNKS = new ConcurrentHashMap<>();
    private final ChunkCoord topLeft;

    private MultiChunk(ChunkCoord topLeft) {
        this.topLeft = topLeft;
    }

    public static MultiChunk getOrCreate(IDimensionInfo provider, ChunkCoord coord) {
        ChunkCoord topLeft = new ChunkCoord(coord.dimension(), Math.floorDiv(coord.chunkX(), 2) * 2, Math.floorDiv(coord.chunkZ(), 2) * 2);
        return MULTICHUNKS.computeIfAbsent(topLeft, MultiChunk::new);
    }

    public ChunkCoord getTopLeft() {
        return topLeft;
    }
}

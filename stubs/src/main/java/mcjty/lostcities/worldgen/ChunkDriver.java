// Stand-in for Lost Cities' ChunkDriver: writes one chunk's blocks; getBlock gives null for a block it has not set.
package mcjty.lostcities.worldgen;

import java.util.HashMap;
import java.util.Map;

import mcjty.lostcities.worldgen.lost.BuildingInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StairsShape;

public class ChunkDriver {
    public static final int FLOOR_HEIGHT = 4;
    private final LevelAccessor region;
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> placed = new HashMap<>();

    public ChunkDriver(LevelAccessor region, ChunkPos pos) {
        this.region = region;
        this.pos = pos;
    }

    public BlockState getBlock(BlockPos pos) {
        return placed.get(pos);
    }

    public BlockState getBlock(int x, int y, int z) {
        return getBlock(new BlockPos(x, y, z));
    }

    private void setBlock(int x, int y, int z, BlockState state) {
        BlockPos at = new BlockPos(x, y, z);
        placed.put(at, state);
        region.m_7731_(at, state, 2);
    }

    /** A step continues straight on the same block, anything else turns it into a corner. */
    public StairsShape getShapeProperty(BlockState state, BlockPos pos) {
        Block block = state.m_60734_();
        BlockState below = getBlock(pos.m_7495_());
        return below != null && below.m_60734_() == block ? StairsShape.STRAIGHT : StairsShape.OUTER_LEFT;
    }

    /** The terrain surface of each column, and for a city chunk a building of its floors along the chunk's edge. */
    public void actuallyGenerate(BuildingInfo info, NoiseChunkOpt noise) {
        int baseX = pos.f_45578_ * 16;
        int baseZ = pos.f_45579_ * 16;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                setBlock(baseX + x, noise.preliminarySurfaceLevel(baseX + x, baseZ + z), baseZ + z, Blocks.f_50069_.m_49966_());
            }
        }
        if (info.isCity) {
            int ground = noise.preliminarySurfaceLevel(baseX, baseZ);
            buildWalls(baseX, ground, baseZ, info.floors);
            getShapeProperty(getBlock(baseX + 8, ground + 1, baseZ), new BlockPos(baseX + 8, ground + 1, baseZ));
        }
    }

    /** Stone walls around the chunk, floors x FLOOR_HEIGHT high; returns how many blocks were placed. */
    public int buildWalls(int baseX, int ground, int baseZ, int floors) {
        int count = 0;
        for (int y = ground + 1; y <= ground + floors * FLOOR_HEIGHT; y++) {
            for (int i = 0; i < 16; i++) {
                for (int[] xz : new int[][]{{i, 0}, {i, 15}, {0, i}, {15, i}}) {
                    setBlock(baseX + xz[0], y, baseZ + xz[1], Blocks.f_50069_.m_49966_());
                    count++;
                }
            }
        }
        return count;
    }
}

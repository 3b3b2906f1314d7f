// Stand-in for Lost Cities' LostCityTerrainFeature: generates a chunk: building info, noise, blocks, vines.
package mcjty.lostcities.worldgen;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.chunk.ChunkAccess;

public class LostCityTerrainFeature implements IDimensionInfo {
    public static final BooleanProperty VINE_NORTH = BooleanProperty.m_61465_("north");
    private final WorldGenRegion world;
    private final Set<ChunkCoord> generated = ConcurrentHashMap.newKeySet();

    public LostCityTerrainFeature(WorldGenRegion world) {
        this.world = world;
    }

    @Override
    public WorldGenRegion getWorld() {
        return world;
    }

    public Set<ChunkCoord> getGenerated() {
        return generated;
    }

    public void generate(WorldGenRegion region, ChunkAccess chunk) {
        ChunkPos pos = chunk.m_7697_();
        String dimension = region.m_6018_().m_46472_().m_135782_().toString();
        ChunkCoord coord = new ChunkCoord(dimension, pos.f_45578_, pos.f_45579_);
        if (!generated.add(coord)) return;
        BuildingInfo info = BuildingInfo.getBuildingInfo(coord, this);
        NoiseChunkOpt noise = new NoiseChunkOpt(dimension);
        noise.initializeForFirstCellX();
        new ChunkDriver(region, pos).actuallyGenerate(info, noise);
        if (info.isCity) {
            int x = pos.f_45578_ * 16 + 8;
            int z = pos.f_45579_ * 16;
            int top = noise.preliminarySurfaceLevel(pos.f_45578_ * 16, z) + info.floors * ChunkDriver.FLOOR_HEIGHT;
            ChunkFixer.createVineStrip(region, top - ChunkDriver.FLOOR_HEIGHT, VINE_NORTH, new BlockPos(x, top, z - 1), new BlockPos(x, top, z));
        }
    }
}

// Stand-in for Lost Cities' BuildingInfo: what stands on a chunk (city or not, floors), worked out once per chunk.
package mcjty.lostcities.worldgen.lost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.cityassets.CityPlan;

public class BuildingInfo {
    private static final Map<ChunkCoord, BuildingInfo> BUILDINGINFO_MAP = new ConcurrentHashMap<>();
    public final boolean isCity;
    public final int floors;
    public final MultiChunk multiChunk;

    private BuildingInfo(boolean isCity, int floors, MultiChunk multiChunk) {
        this.isCity = isCity;
        this.floors = floors;
        this.multiChunk = multiChunk;
    }

    public static BuildingInfo getBuildingInfo(ChunkCoord key, IDimensionInfo provider) {
        BuildingInfo info = BUILDINGINFO_MAP.get(key);
        if (info == null) {
            boolean city = Boolean.TRUE.equals(new CityPlan().analyze(provider, key));
            MultiChunk multiChunk = MultiChunk.getOrCreate(provider, key);
            int floors = city ? 1 + Math.floorMod(multiChunk.getTopLeft().chunkX() * 7 + multiChunk.getTopLeft().chunkZ() * 13, 4) : 0;
            info = new BuildingInfo(city, floors, multiChunk);
            BUILDINGINFO_MAP.put(key, info);
        }
        return info;
    }
}

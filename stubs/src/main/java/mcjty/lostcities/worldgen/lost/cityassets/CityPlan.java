// Stand-in for Lost Cities' CityPlan: decides whether a chunk lies in a city (the plan covers 8x8-chunk districts).
package mcjty.lostcities.worldgen.lost.cityassets;

import mcjty.lostcities.varia.ChunkCoord;

public class CityPlan {
    /** Returns Boolean.TRUE for a city chunk; the arguments are the dimension info and a ChunkCoord. */
    public Object analyze(Object provider, Object coordinate) {
        ChunkCoord coord = (ChunkCoord) coordinate;
        int districtX = Math.floorDiv(coord.chunkX(), 8);
        int districtZ = Math.floorDiv(coord.chunkZ(), 8);
        return ((districtX * 31 + districtZ * 17) & 1) == 0;
    }
}

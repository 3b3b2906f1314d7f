// Stand-in for Lost Cities' NoiseChunkOpt: the terrain noise of one chunk.
package mcjty.lostcities.worldgen;

public class NoiseChunkOpt {
    /** The dimension whose terrain this is. */
    private final String dimension;

    public NoiseChunkOpt(String dimension) {
        this.dimension = dimension;
    }

    /** Prepares the chunk's first column of noise cells; the stand-in's noise is a plain function and needs nothing. */
    public void initializeForFirstCellX() {
    }

    /** The height the terrain surface will roughly have at this block column. */
    public int preliminarySurfaceLevel(int blockX, int blockZ) {
        return 64 + (int) Math.round(6 * Math.sin(blockX * 0.05) * Math.cos(blockZ * 0.05));
    }
}

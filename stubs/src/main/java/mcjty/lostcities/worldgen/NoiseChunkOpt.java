// Stand-in for Lost Cities' NoiseChunkOpt: the terrain noise of one chunk; the first cell column must be set up before sampling.
package mcjty.lostcities.worldgen;

public class NoiseChunkOpt {
    private boolean initialized;

    public void initializeForFirstCellX() {
        initialized = true;
    }

    /** The height the terrain surface will roughly have at this block column. */
    public int preliminarySurfaceLevel(int blockX, int blockZ) {
        if (!initialized) throw new IllegalStateException("noise sampled before initializeForFirstCellX");
        return 64 + (int) Math.round(6 * Math.sin(blockX * 0.05) * Math.cos(blockZ * 0.05));
    }
}

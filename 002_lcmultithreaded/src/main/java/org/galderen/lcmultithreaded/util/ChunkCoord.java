package org.galderen.lcmultithreaded.util;

/**
 * A chunk position in one dimension, used as a cache key.
 */
public record ChunkCoord(String dimension, int chunkX, int chunkZ) {

    public ChunkCoord offset(int dx, int dz) {
        return new ChunkCoord(dimension, chunkX + dx, chunkZ + dz);
    }

    @Override
    public String toString() {
        return dimension + "[" + chunkX + ", " + chunkZ + "]";
    }
}

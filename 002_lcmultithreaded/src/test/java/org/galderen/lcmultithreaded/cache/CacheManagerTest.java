/*
 * Unit tests for CacheManager's bounded least-recently-used caches, for evicting entries within a
 * chunk radius, and for writing PrecomputedData through the disk spill store and reading it back.
 * The caches and MAX_CACHE_SIZE are static, so tearDown restores the size limit and clears every
 * cache after each test.
 */
package org.galderen.lcmultithreaded.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.galderen.lcmultithreaded.config.MultithreadingConfig;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.util.ChunkCoord;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheManagerTest {
    /**
     * Read once at class load, before any test lowers it.
     */
    private static final int MAX_SIZE = MultithreadingConfig.MAX_CACHE_SIZE;

    @AfterEach
    void tearDown() {
        MultithreadingConfig.MAX_CACHE_SIZE = MAX_SIZE;
        CacheManager.clearAllCaches();
    }

    @Test
    void cacheDropsLeastRecentlyUsedBeyondMaxSize() {
        MultithreadingConfig.MAX_CACHE_SIZE = 3;
        CacheManager.BoundedCache<String> cache = CacheManager.getHeightCache();
        cache.put("a", 1);
        cache.put("b", 2);
        cache.put("c", 3);
        // Reading a marks it as recently used, so the order becomes b, c, a, and putting d drops
        // b, the least recently used entry.
        cache.get("a");
        cache.put("d", 4);
        assertEquals(3, cache.size());
        assertNull(cache.get("b"));
        assertEquals(1, cache.get("a"));
        assertEquals(4, cache.get("d"));
    }

    @Test
    void evictAroundChunkDropsOnlyChunksInRadius() {
        ChunkCoord center = new ChunkCoord("overworld", 0, 0);
        CacheManager.getBuildingInfoCache().put(center.offset(2, -2), "near");
        CacheManager.getBuildingInfoCache().put(center.offset(3, 0), "far");
        CacheManager.getMultiChunkCache().put(new ChunkCoord("the_nether", 0, 0), "other dimension");
        CacheManager.getHeightCache().put("height:overworld:47:-1", 1);   // chunk (2, -1)
        CacheManager.getHeightCache().put("height:overworld:48:0", 1);    // chunk (3, 0)
        CacheManager.getNoiseCache().put("noise:minecraft:overworld:0:0", 0.5);

        // Radius 2 acts as a square: offset 2,-2 is more than 2 away in a straight line yet is
        // evicted, while 3,0 is kept. The nether entry stays because its dimension differs, and
        // the noise entry stays because minecraft:overworld is not the same string as overworld.
        CacheManager.evictAroundChunk(center, 2);
        assertNull(CacheManager.getBuildingInfoCache().get(center.offset(2, -2)));
        assertEquals("far", CacheManager.getBuildingInfoCache().get(center.offset(3, 0)));
        assertEquals(1, CacheManager.getMultiChunkCache().size());
        assertNull(CacheManager.getHeightCache().get("height:overworld:47:-1"));
        assertEquals(1, CacheManager.getHeightCache().size());
        assertEquals(1, CacheManager.getNoiseCache().size());

        CacheManager.evictAroundChunk(new ChunkCoord("minecraft:overworld", 0, 0), 1);
        // With the matching dimension name, radius 1 reaches chunk 0,0 and the noise entry is
        // removed.
        assertEquals(0, CacheManager.getNoiseCache().size());
    }

    @Test
    void spillStoreRoundTrip(@TempDir Path world) throws Exception {
        PrecomputedDataSpillStore.init(world);
        Path dir = PrecomputedDataSpillStore.getCacheDir();
        assertEquals(world.resolve("lcmultithreaded_cache"), dir);

        ChunkCoord coord = new ChunkCoord("minecraft:overworld", -3, 7);
        PrecomputedData data = new PrecomputedData(
            new PrecomputedData.NoiseData(new double[][]{{1.5, 2.5}}, new double[][]{{0.8}}, 71),
            new PrecomputedData.BuildingData(3, true, "style", new PrecomputedData.HeightData(-64, 320, 70)),
            new PrecomputedData.CacheData());
        // putAndPersist also writes the entry to the spill store initialized above.
        CacheManager.getBuildingInfoCache().putAndPersist(coord, data);
        try (var files = Files.list(dir)) {
            assertEquals(1, files.filter(f -> f.toString().endsWith(".pdat")).count());
        }

        PrecomputedData back = PrecomputedDataSpillStore.get(coord);
        assertEquals(71, back.noiseData.preliminarySurface);
        assertEquals(2.5, back.noiseData.densityValues[0][1]);
        assertEquals("style", back.buildingData.style);
        assertEquals(70, back.buildingData.heightData.averageHeight);
        // A neighbouring chunk that was never written reads as null, not as an error.
        assertNull(PrecomputedDataSpillStore.get(coord.offset(1, 0)));

        PrecomputedDataSpillStore.wipeDisk();
        assertNull(PrecomputedDataSpillStore.get(coord));
        try (var files = Files.list(dir)) {
            // The folder is empty afterwards, so the write left no temp file behind.
            assertEquals(0, files.count());
        }
    }
}

/*
 * Hooks chunk generation into the mod's threading, caching and timing layers. When a chunk starts,
 * three precompute tasks (noise, building and height, multi-chunk) are submitted to
 * ThreadPoolManager pools, write results into CacheManager caches and report their timings to
 * PerformanceMonitor, while AsyncManager is handed a factory to precompute neighbouring chunks.
 * When generation completes, the time is recorded and cache and AsyncManager entries around the
 * chunk are trimmed. getOptimizedData serves PrecomputedData through AsyncManager and falls back
 * to a fixed default object if that throws.
 */
package org.galderen.lcmultithreaded.integration;

import java.util.concurrent.CompletableFuture;

import org.galderen.lcmultithreaded.cache.CacheManager;
import org.galderen.lcmultithreaded.core.AsyncManager;
import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.performance.PerformanceMonitor;
import org.galderen.lcmultithreaded.util.ChunkCoord;

public class LostCitiesIntegration {

    public static void onChunkGenerationStart(Object chunkPos, Object level, Object generator) {
        // With threading disabled the hook returns before anything is scheduled or timed.
        if (!ThreadPoolManager.isEnabled()) {
            return;
        }

        try {
            ChunkCoord coord = convertChunkPos(chunkPos);
            long startTime = System.nanoTime();

            // The three submit calls happen here; allOf completes once all three finish and
            // completes exceptionally if any of them failed.
            CompletableFuture<Void> precomputeFuture = CompletableFuture.allOf(
                precomputeNoiseData(coord, generator),
                precomputeBuildingData(coord, level, generator),
                precomputeMultiData(coord, level)
            );

            // The callback is non-blocking, so this method returns without waiting, and the
            // recorded total runs from submission to the last task finishing, queueing time
            // included.
            precomputeFuture.whenComplete((result, throwable) -> {
                long endTime = System.nanoTime();
                PerformanceMonitor.recordOperationTime("precompute_total", endTime - startTime);

                if (throwable != null) {
                    LCLogger.warn("Precomputation failed for chunk " + coord + ": " + throwable.getMessage());
                }
            });

            // AsyncManager chooses which neighbouring coordinates to precompute and calls the same
            // full-data factory that getOptimizedData uses.
            AsyncManager.precomputeSurrounding(coord, c -> createFullPrecomputedData(c, level, generator));
        } catch (Exception e) {
            // Scheduling errors are only logged, so an exception here does not propagate to the
            // caller.
            LCLogger.warn("Failed to start chunk generation optimization: " + e.getMessage());
        }
    }

    public static void onChunkGenerationComplete(Object chunkPos, long generationTimeNanos) {
        try {
            ChunkCoord coord = convertChunkPos(chunkPos);
            PerformanceMonitor.recordChunkGeneration(generationTimeNanos);

            CacheManager.evictAroundChunk(coord, 5);
            AsyncManager.cleanupOldEntries(coord, 10);
        } catch (Exception e) {
            // Cleanup failures are logged at debug level only, unlike the warn used by the start
            // hook.
            LCLogger.debug("Failed to complete chunk generation cleanup: " + e.getMessage());
        }
    }

    public static PrecomputedData getOptimizedData(Object chunkPos, Object level, Object generator) {
        try {
            ChunkCoord coord = convertChunkPos(chunkPos);
            // AsyncManager decides whether to reuse existing data or invoke the factory for this
            // coordinate.
            return AsyncManager.getPrecomputedOrCompute(coord, c -> createFullPrecomputedData(c, level, generator));
        } catch (Exception e) {
            LCLogger.warn("Failed to get optimized data, using fallback: " + e.getMessage());
            // Any exception yields the 1x1 "fallback" object instead of null, so callers always
            // receive a PrecomputedData.
            return createFallbackData();
        }
    }

    private static CompletableFuture<Void> precomputeNoiseData(ChunkCoord coord, Object generator) {
        return ThreadPoolManager.submitNoise(() -> {
            long start = System.nanoTime();

            // The full 16x16 grid is computed, one sample per column of the chunk, but only the
            // centre value at [8][8] reaches the noise cache.
            double[][] noiseData = new double[16][16];
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    noiseData[x][z] = computeNoiseValue(coord, x, z);
                }
            }

            String cacheKey = "noise_" + coord.toString();
            CacheManager.getNoiseCache().put(cacheKey, noiseData[8][8]);

            long end = System.nanoTime();
            PerformanceMonitor.recordOperationTime("precompute_noise", end - start);
        });
    }

    private static CompletableFuture<Void> precomputeBuildingData(ChunkCoord coord, Object level, Object generator) {
        // Tasks for the same generator class pass the same lock key, and every call with a null
        // generator shares the fixed default key.
        String lockKey = generator != null ? generator.getClass().getName() : "lostcities-generator-default";
        return ThreadPoolManager.submitBuildingWithLock(lockKey, () -> {
            long start = System.nanoTime();

            Object buildingInfo = computeBuildingInfo(coord, level);
            // Building info goes through putAndPersist, whereas the height and multi-chunk results
            // below use plain put.
            CacheManager.getBuildingInfoCache().putAndPersist(coord, buildingInfo);

            Object heightData = computeHeightData(coord);
            String heightKey = "height_" + coord.toString();
            CacheManager.getHeightCache().put(heightKey, heightData);

            long end = System.nanoTime();
            PerformanceMonitor.recordOperationTime("precompute_building", end - start);
            return null;
        });
    }

    private static CompletableFuture<Void> precomputeMultiData(ChunkCoord coord, Object level) {
        return ThreadPoolManager.submitCache(() -> {
            long start = System.nanoTime();

            Object multiChunk = computeMultiChunk(coord, level);
            CacheManager.getMultiChunkCache().put(coord, multiChunk);

            long end = System.nanoTime();
            PerformanceMonitor.recordOperationTime("precompute_multi", end - start);
            return null;
        });
    }

    /**
     * Values come entirely from fixed defaults (zeroed 16x16 grids, 64, height data 0/256/64);
     * coord, level and generator only affect the log message.
     */
    private static PrecomputedData createFullPrecomputedData(ChunkCoord coord, Object level, Object generator) {
        try {
            PrecomputedData.NoiseData noiseData = new PrecomputedData.NoiseData(
                new double[16][16], new double[16][16], 64
            );

            PrecomputedData.BuildingData buildingData = new PrecomputedData.BuildingData(
                0, false, "default", new PrecomputedData.HeightData(0, 256, 64)
            );

            PrecomputedData.CacheData cacheData = new PrecomputedData.CacheData();

            return new PrecomputedData(noiseData, buildingData, cacheData);
        } catch (Exception e) {
            LCLogger.warn("Failed to create precomputed data for " + coord + ": " + e.getMessage());
            return createFallbackData();
        }
    }

    /**
     * Differs from the full data only in its 1x1 grids and the label "fallback".
     */
    private static PrecomputedData createFallbackData() {
        PrecomputedData.NoiseData noiseData = new PrecomputedData.NoiseData(
            new double[1][1], new double[1][1], 64
        );

        PrecomputedData.BuildingData buildingData = new PrecomputedData.BuildingData(
            0, false, "fallback", new PrecomputedData.HeightData(0, 256, 64)
        );

        PrecomputedData.CacheData cacheData = new PrecomputedData.CacheData();

        return new PrecomputedData(noiseData, buildingData, cacheData);
    }

    // Stub implementations: they ignore their inputs and return fixed values
    private static ChunkCoord convertChunkPos(Object chunkPos) {
        return new ChunkCoord("overworld", 0, 0);
    }

    private static double computeNoiseValue(ChunkCoord coord, int x, int z) {
        // coord*16+x gives the world block coordinate, scaled by 0.1. For chunk (0,0) at x=z=8
        // this is sin(0.8)·cos(0.8) ≈ 0.717·0.697 ≈ 0.50; every result lies in [-1, 1].
        return Math.sin((coord.chunkX() * 16 + x) * 0.1) * Math.cos((coord.chunkZ() * 16 + z) * 0.1);
    }

    private static Object computeBuildingInfo(ChunkCoord coord, Object level) {
        return new Object();
    }

    private static Object computeHeightData(ChunkCoord coord) {
        return new Object();
    }

    private static Object computeMultiChunk(ChunkCoord coord, Object level) {
        return new Object();
    }
}

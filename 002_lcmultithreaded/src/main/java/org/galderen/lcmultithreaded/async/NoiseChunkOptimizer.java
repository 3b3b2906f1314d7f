/*
 * Intercepts a noise chunk's preliminary surface lookup through a Mixin return callback and serves
 * it from per-chunk 16×16 tables built ahead of time. Both public hooks route work through
 * PlannerAnalyzerAsyncUtil into AsyncManager, with computeNoiseData as the compute callback. That
 * callback either samples the real method by reflection, with synthetic values if reflection
 * fails, and keeps those results in PrecomputedDataSpillStore, or returns flat values without
 * storing them. The COMPUTING thread-local keeps that reflective sampling from being intercepted
 * by this same hook, and one-shot flags log the compatibility modes once and read the
 * OPTIMIZED_HEIGHTMAP config lazily.
 */
package org.galderen.lcmultithreaded.async;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.galderen.lcmultithreaded.cache.PrecomputedDataSpillStore;
import org.galderen.lcmultithreaded.core.AsyncManager;
import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.util.ChunkCoord;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class NoiseChunkOptimizer {

    private static int noiseWarnCount = 0;
    private static final int NOISE_WARN_LIMIT = 8;
    /**
     * Set once a detection attempt has finished, whether or not it succeeded, so the config is not
     * probed again on later calls.
     */
    private static volatile boolean optimizedHeightmapChecked = false;
    private static volatile boolean optimizedHeightmapEnabled = false;
    private static volatile boolean loggedOptDisable = false;
    private static volatile boolean dhCompatibilityLogged = false;
    // Set while computeNoiseData samples the noise chunk itself: those calls must reach the original method
    private static final ThreadLocal<Boolean> COMPUTING = ThreadLocal.withInitial(() -> false);

    private static boolean isDistantHorizonsThread() {
        String tn = Thread.currentThread().getName();
        return tn.startsWith("DH-") || tn.contains("DistantHorizons");
    }

    /**
     * Returns false only when the thread pool is disabled or AsyncManager is not initialized; the
     * thread-name and OPTIMIZED_HEIGHTMAP checks below only log once and load the flag, and
     * callers test those conditions themselves.
     */
    private static boolean isSafeToUse() {
        if (!ThreadPoolManager.isEnabled()) {
            return false;
        }

        if (!AsyncManager.isInitialized()) {
            return false;
        }

        if (isDistantHorizonsThread() && !dhCompatibilityLogged) {
            dhCompatibilityLogged = true;
            LCLogger.info("LCMULTI: Detected Distant Horizons threads. Switching to DH compatibility mode (no surrounding prefetch, lightweight noise sampling).");
        }

        if (!optimizedHeightmapChecked) {
            detectOptimizedHeightmapFlag();
        }

        if (optimizedHeightmapEnabled && !loggedOptDisable) {
            loggedOptDisable = true;
            LCLogger.info("LCMULTI: OPTIMIZED_HEIGHTMAP detected. Using compatibility mode (no reflective per-cell sampling, no interception).");
        }

        return true;
    }

    private static void detectOptimizedHeightmapFlag() {
        try {
            // If the field's value has a public get() method, its Boolean result is used; a plain
            // Boolean has no get(), so the NoSuchMethodException branch uses the value itself. A
            // missing class, a missing field or a null value lands in the Throwable catch and
            // leaves the flag false.
            Class<?> configClass = Class.forName("mcjty.lostcities.setup.Config");
            Field f = configClass.getField("OPTIMIZED_HEIGHTMAP");
            Object val = f.get(null);
            try {
                Method m = val.getClass().getMethod("get");
                Object result = m.invoke(val);
                if (result instanceof Boolean b) {
                    optimizedHeightmapEnabled = b;
                }
            } catch (NoSuchMethodException ignore) {
                if (val instanceof Boolean b) {
                    optimizedHeightmapEnabled = b;
                }
            }
        } catch (Throwable t) {
            optimizedHeightmapEnabled = false;
        } finally {
            optimizedHeightmapChecked = true;
        }
    }

    public static void handlePreliminarySurfaceLevel(Object noiseChunk, int blockX, int blockZ, CallbackInfoReturnable<Integer> cir) {
        // COMPUTING is true while computeNoiseData invokes this method reflectively on the same
        // thread; returning without a value lets that call run the original method instead of
        // recursing.
        if (COMPUTING.get() || !isSafeToUse()) {
            return;
        }

        // Under OPTIMIZED_HEIGHTMAP nothing is intercepted; cir stays unset, so the original
        // method answers.
        if (optimizedHeightmapEnabled) {
            return;
        }
        
        try {
            ChunkCoord coord = extractChunkCoord(noiseChunk, blockX, blockZ);
            PrecomputedData data;
            
            if (ThreadPoolManager.isEnabled()) {
                // Task and fallback do the same lookup: the task runs on the planner pool while
                // this thread waits, and on failure the fallback repeats it here. The pool thread
                // has its own COMPUTING value, which computeNoiseData sets there.
                data = PlannerAnalyzerAsyncUtil.runAsyncWithFallback(() -> {
                    return AsyncManager.getPrecomputedOrCompute(coord, c -> {
                        return computeNoiseData(noiseChunk, c);
                    });
                }, () -> {
                    return AsyncManager.getPrecomputedOrCompute(coord, c -> {
                        return computeNoiseData(noiseChunk, c);
                    });
                });
            } else {
                data = computeNoiseData(noiseChunk, coord);
            }
            
            // blockX & 15 picks the column inside the chunk, negatives included: blockX = -3 gives
            // chunk -1 (via -3 >> 4) and column 13, the cell computeNoiseData filled for worldX =
            // -16 + 13. Setting a return value makes Mixin skip the original method.
            if (data != null && data.noiseData != null) {
                // densityValues keeps each column's surface; preliminarySurface is only the last column sampled
                cir.setReturnValue((int) data.noiseData.densityValues[blockX & 15][blockZ & 15]);
            }
        } catch (Exception e) {
            // On failure cir stays unset, so the original method still supplies the value.
            rateLimitedNoiseWarn("Failed to use precomputed noise data: " + e.getMessage());
        }
    }
    
    public static void precomputeNoiseData(Object noiseChunk) {
        if (!isSafeToUse()) {
            return;
        }

        try {
            ChunkCoord coord = extractChunkCoordFromNoiseChunk(noiseChunk);
            // On threads isDistantHorizonsThread matches, only this one coordinate is computed;
            // otherwise precomputeSurrounding also covers the area around it. Either way this
            // thread blocks until the pool task ends.
            boolean dh = isDistantHorizonsThread();
            if (ThreadPoolManager.isEnabled()) {
                if (dh) {
                    PlannerAnalyzerAsyncUtil.runAsyncWithFallback(() -> {
                        AsyncManager.getPrecomputedOrCompute(coord, c -> computeNoiseData(noiseChunk, c));
                        return null;
                    }, () -> {
                        AsyncManager.getPrecomputedOrCompute(coord, c -> computeNoiseData(noiseChunk, c));
                        return null;
                    });
                } else {
                    PlannerAnalyzerAsyncUtil.runAsyncWithFallback(() -> {
                        AsyncManager.precomputeSurrounding(coord, c -> computeNoiseData(noiseChunk, c));
                        return null;
                    }, () -> {
                        AsyncManager.precomputeSurrounding(coord, c -> {
                            return computeNoiseData(noiseChunk, c);
                        });
                        return null;
                    });
                }
            } else {
                // The result is discarded here; on the sampling path computeNoiseData keeps it in
                // the spill store for later lookups.
                computeNoiseData(noiseChunk, coord);
            }
        } catch (Exception e) {
            rateLimitedNoiseWarn("Failed to precompute noise data: " + e.getMessage());
        }
    }
    
    private static ChunkCoord extractChunkCoord(Object noiseChunk, int blockX, int blockZ) {
        // The arithmetic shift floors toward negative infinity: blockX 17 gives chunk 1, and
        // blockX -1 gives chunk -1.
        int chunkX = blockX >> 4;
        int chunkZ = blockZ >> 4;
        return new ChunkCoord(noiseDimension(noiseChunk), chunkX, chunkZ);
    }
    
    private static ChunkCoord extractChunkCoordFromNoiseChunk(Object noiseChunk) {
        // Always chunk (0, 0), so precomputeNoiseData targets the origin chunk of the noise
        // dimension, whatever noise chunk is passed.
        return new ChunkCoord(noiseDimension(noiseChunk), 0, 0);
    }

    // Noise is keyed by its own dimension, apart from the building data that other parts cache under the same chunk
    private static String noiseDimension(Object noiseChunk) {
        return "noise:" + BuildingInfoOptimizer.dimensionOf(noiseChunk);
    }
    
    private static PrecomputedData computeNoiseData(Object noiseChunk, ChunkCoord coord) {
        try {
            // Lightweight path: every cell is 64 and every aquifer value is 51.2 (64 × 0.8); no
            // reflection is used, and the result is not written to the spill store.
            if (optimizedHeightmapEnabled || isDistantHorizonsThread()) {
                int prelim = 64;
                double[][] densityValues = new double[16][16];
                double[][] aquiferData = new double[16][16];
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        densityValues[x][z] = prelim;
                        aquiferData[x][z] = prelim * 0.8;
                    }
                }
                PrecomputedData.NoiseData noiseData =
                    new PrecomputedData.NoiseData(densityValues, aquiferData, prelim);
                PrecomputedData.BuildingData buildingData =
                    new PrecomputedData.BuildingData(0, false, "default",
                        new PrecomputedData.HeightData(0, 256, prelim));
                PrecomputedData.CacheData cacheData =
                    new PrecomputedData.CacheData();
                return new PrecomputedData(noiseData, buildingData, cacheData);
            }

            PrecomputedData spilled = PrecomputedDataSpillStore.get(coord);
            if (spilled != null) {
                return spilled;
            }
            double[][] densityValues = new double[16][16];
            double[][] aquiferData = new double[16][16];
            int preliminarySurface = 64;
            
            COMPUTING.set(true);
            try {
                // getDeclaredMethod finds the method only on the noise chunk's runtime class, not
                // on a superclass; a miss throws and takes the synthetic fallback below.
                Method surfaceMethod = noiseChunk.getClass().getDeclaredMethod("preliminarySurfaceLevel", int.class, int.class);
                surfaceMethod.setAccessible(true);
                
                // Cells whose call returns a non-Integer keep 0.0, and preliminarySurface ends as
                // the last Integer returned, normally column (15, 15), or 64 if there was none.
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        int worldX = coord.chunkX() * 16 + x;
                        int worldZ = coord.chunkZ() * 16 + z;
                        Object result = surfaceMethod.invoke(noiseChunk, worldX, worldZ);
                        if (result instanceof Integer) {
                            preliminarySurface = (Integer) result;
                            densityValues[x][z] = preliminarySurface;
                            aquiferData[x][z] = preliminarySurface * 0.8;
                        }
                    }
                }
                LCLogger.debug("Successfully computed real noise data for chunk: " + coord);
            } catch (Exception e) {
                rateLimitedNoiseWarn("Couldn't access noise methods via reflection, using fallback values: " + e.getMessage());
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        // The fallback overwrites every cell, including ones already sampled, with
                        // values between 54 and 74; for chunk (0, 0) at x = 0, sin(0) is 0, so the
                        // cell gets 64. preliminarySurface keeps whatever it held when the
                        // exception hit.
                        double noise = Math.sin(coord.chunkX() * 0.1 + x * 0.05) * Math.cos(coord.chunkZ() * 0.1 + z * 0.05) * 10.0 + 64.0;
                        densityValues[x][z] = noise;
                        aquiferData[x][z] = noise * 0.8;
                    }
                }
            } finally {
                // Reset in finally so later calls on this thread, which may be pooled, are
                // intercepted again even after a failure.
                COMPUTING.set(false);
            }
            
            PrecomputedData.NoiseData noiseData = 
                new PrecomputedData.NoiseData(
                    densityValues, aquiferData, preliminarySurface);
            
            PrecomputedData.BuildingData buildingData = 
                new PrecomputedData.BuildingData(
                    0, false, "default",
                    new PrecomputedData.HeightData(0, 256, preliminarySurface)
                );
            
            PrecomputedData.CacheData cacheData = 
                new PrecomputedData.CacheData();
            
            PrecomputedData result = new PrecomputedData(noiseData, buildingData, cacheData);
            // Stored after either the sampling or the fallback path, so the next computation for
            // this coordinate returns at the spill lookup above.
            PrecomputedDataSpillStore.put(coord, result);
            return result;
            
        } catch (Exception e) {
            LCLogger.error("Failed to compute noise data for chunk " + coord + ": " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * The first 8 messages go out at warn level, the 8th with a suppression note appended; from
     * the 9th on they are logged at debug only.
     */
    private static void rateLimitedNoiseWarn(String msg) {
        if (noiseWarnCount < NOISE_WARN_LIMIT) {
            noiseWarnCount++;
            LCLogger.warn(msg + (noiseWarnCount == NOISE_WARN_LIMIT ? " (further noise warnings suppressed)" : ""));
        } else {
            LCLogger.debug(msg);
        }
    }
}

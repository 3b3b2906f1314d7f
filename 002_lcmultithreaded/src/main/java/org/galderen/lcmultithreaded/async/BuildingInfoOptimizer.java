/*
 * Helpers called from mixin hooks that answer Lost Cities building-info and height lookups from
 * caches, and that fill those caches. A lookup key is turned into a ChunkCoord when it can be:
 * used as is, read from getChunkX/getChunkZ methods, or read from chunkX/chunkZ fields. Coordinate
 * keys go to CacheManager's building-info cache, and other keys go to a local map. On a miss, data
 * for the chunk and its surroundings is computed through AsyncManager, or inline when the pool is
 * disabled. Computation runs a worker stage first and then a finalize stage, which is run on the
 * server thread when possible.
 */
package org.galderen.lcmultithreaded.async;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mcjty.lostcities.worldgen.lost.BuildingInfo;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

import org.galderen.lcmultithreaded.cache.CacheManager;
import org.galderen.lcmultithreaded.core.AsyncManager;
import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.util.ChunkCoord;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class BuildingInfoOptimizer {

    /**
     * Holds entries whose key could not be turned into a ChunkCoord. It also keeps a second copy
     * of computed data, stored under the caller's original key.
     */
    private static final ConcurrentHashMap<Object, Object> buildingInfoLocal = new ConcurrentHashMap<>();
    /**
     * Keyed by buildingInfo.toString() + "_" + level, and mirrors the shared height cache.
     */
    private static final ConcurrentHashMap<String, Object> heightLocal = new ConcurrentHashMap<>();

    /**
     * Does nothing if the chunk is already cached or the pool is disabled. No data is computed
     * inline here. Failures are logged only at debug level.
     */
    public static void prefetchGetBuildingInfo(Object key, Object provider) {
        if (key == null || provider == null) return;
        try {
            ChunkCoord coord = convertToChunkCoord(key);
            if (coord == null) return;
            if (CacheManager.getBuildingInfoCache().get(coord) != null) return;
            if (ThreadPoolManager.isEnabled()) {
                AsyncManager.precomputeSurrounding(coord, c -> computeBuildingData(c, provider));
            }
        } catch (Throwable t) {
            LCLogger.debug("prefetchGetBuildingInfo failed: " + t.getMessage());
        }
    }

    /**
     * Only a cached BuildingInfo cancels the hooked method. On a miss nothing is set, so the
     * original method still runs, and the computed data only fills caches for later calls.
     */
    public static void handleGetBuildingInfo(Object key, Object provider, CallbackInfoReturnable<Object> cir) {
        try {
            ChunkCoord coord = convertToChunkCoord(key);
            Object cached = coord != null
                ? CacheManager.getBuildingInfoCache().get(coord)
                : buildingInfoLocal.get(key);

            if (cached != null) {
                // The caches also hold computed data; only a real building info may stand for the hooked method's result
                if (cached instanceof BuildingInfo) cir.setReturnValue(cached);
                return;
            }
            if (coord != null) {
                if (ThreadPoolManager.isEnabled()) {
                    AsyncManager.precomputeSurrounding(coord, c -> computeBuildingData(c, provider));
                    CompletableFuture<PrecomputedData> f = AsyncManager.getPrecomputedOrComputeAsync(coord, c -> computeBuildingData(c, provider));
                    // Data is stored in both caches once the future completes. An error is logged
                    // only when no data came back.
                    f.whenComplete((data, err) -> {
                        if (data != null) {
                            try {
                                CacheManager.getBuildingInfoCache().putAndPersist(coord, data);
                                buildingInfoLocal.put(key, data);
                            } catch (Throwable ignored) {}
                        } else if (err != null) {
                            LCLogger.debug("Async precompute failed for " + coord + ": " + err.getMessage());
                        }
                    });
                } else {

                    // With the pool disabled, the whole computation, including any wait for
                    // server-thread finalization, happens on the calling thread.
                    PrecomputedData data = computeBuildingData(coord, provider);
                    if (data != null) {
                        CacheManager.getBuildingInfoCache().putAndPersist(coord, data);
                        buildingInfoLocal.put(key, data);
                    }
                }
            }
        } catch (Throwable t) {
            LCLogger.warn("Failed to optimize BuildingInfo.getBuildingInfo: " + t.getMessage());
        }
    }
    /**
     * Checks the shared cache first and then the local map. For example, a building info whose
     * toString is "BI@1" at level "3" looks up "BI@1_3". On a miss the return value is left alone.
     * A null buildingInfo throws, which is caught and logged.
     */
    public static void handleHeightCalculation(Object buildingInfo, String level, CallbackInfoReturnable<Object> cir) {
        try {
            String cacheKey = buildingInfo.toString() + "_" + level;
            Object cached = CacheManager.getHeightCache().get(cacheKey);
            if (cached == null) cached = heightLocal.get(cacheKey);
            if (cached != null) {
                cir.setReturnValue(cached);
            }
        } catch (Throwable t) {
            LCLogger.warn("Failed to optimize height calculation: " + t.getMessage());
        }
    }

    /**
     * Only ChunkCoord keys are persisted through the shared cache. Other keys stay in the local
     * map.
     */
    public static void cacheBuildingInfo(Object key, Object buildingInfo) {
        try {
            if (key instanceof ChunkCoord) {
                CacheManager.getBuildingInfoCache().putAndPersist((ChunkCoord) key, buildingInfo);
            } else {
                buildingInfoLocal.put(key, buildingInfo);
            }
        } catch (Throwable ignored) {}
    }

    public static void cacheHeightData(String key, Object heightData) {
        try {
            CacheManager.getHeightCache().put(key, heightData);
            heightLocal.put(key, heightData);
        } catch (Throwable ignored) {}
    }

    /**
     * If getChunkX exists but getChunkZ does not, the field path is tried instead. Any other
     * failure, such as a method returning something that is not a Number, ends in the outer catch
     * and returns null. For example, a key with fields chunkX = 3 and chunkZ = -2 becomes
     * ChunkCoord(dimension, 3, -2).
     */
    private static ChunkCoord convertToChunkCoord(Object coordObj) {
        try {
            if (coordObj == null) return null;
            if (coordObj instanceof ChunkCoord) return (ChunkCoord) coordObj;

            try {
                Method mx = coordObj.getClass().getMethod("getChunkX");
                Method mz = coordObj.getClass().getMethod("getChunkZ");
                int cx = ((Number) mx.invoke(coordObj)).intValue();
                int cz = ((Number) mz.invoke(coordObj)).intValue();
                return new ChunkCoord(dimensionOf(coordObj), cx, cz);
            } catch (NoSuchMethodException ns) {

                try {
                    Field fx = coordObj.getClass().getDeclaredField("chunkX");
                    Field fz = coordObj.getClass().getDeclaredField("chunkZ");
                    fx.setAccessible(true); fz.setAccessible(true);
                    int cx = fx.getInt(coordObj);
                    int cz = fz.getInt(coordObj);
                    return new ChunkCoord(dimensionOf(coordObj), cx, cz);
                } catch (Throwable ignored) {}
            }

            String keyStr = coordObj.toString();
            if (keyStr.contains("ChunkCoord")) {
                // No coordinates to read: the key is cached under itself, never shared with chunk 0,0
                return null;
            }

        } catch (Throwable t) {
            LCLogger.debug("Failed to convert ChunkCoord-like object: " + t.getMessage());
        }
        return null;
    }

    // The dimension a Lost Cities chunk key names: its ResourceKey's location, or the value itself
    static String dimensionOf(Object coordObj) {
        try {
            Field fd = coordObj.getClass().getDeclaredField("dimension");
            fd.setAccessible(true);
            Object dim = fd.get(coordObj);
            return dim instanceof ResourceKey<?> key ? key.m_135782_().toString() : String.valueOf(dim);
        } catch (Throwable t) {
            // getDeclaredField sees only the key class's own fields. If that class lacks a
            // dimension field, or reflection fails, the key is filed under "overworld". A null
            // field value becomes the string "null".
            return "overworld";
        }
    }

    
    /**
     * A thread whose name contains "server" or "main", in any case, finalizes inline instead of
     * scheduling onto the server and waiting.
     */
    private static PrecomputedData computeBuildingData(ChunkCoord coord, Object provider) {
        WorkerResult wr = computeWorkerSafe(coord);

        MinecraftServer server = null;
        try { server = LCLogger.getServer(); } catch (Throwable ignored) { server = null; }
        if (server != null) {

            String tname = Thread.currentThread().getName();
            if (tname != null && (tname.toLowerCase().contains("server") || tname.toLowerCase().contains("main"))) {
                return finalizeWorkerResult(wr, provider);
            }
            CompletableFuture<PrecomputedData> future = new CompletableFuture<>();
            try {
                server.execute(() -> {
                    try {
                        future.complete(finalizeWorkerResult(wr, provider));
                    } catch (Throwable t) {
                        future.completeExceptionally(t);
                    }
                });
                try {

                    // The wait is capped at 2 seconds. On timeout, interrupt or failure, this
                    // thread finalizes itself. The already scheduled task may still run later, and
                    // its result then goes unused.
                    return future.get(2, TimeUnit.SECONDS);
                } catch (TimeoutException | InterruptedException | ExecutionException e) {
                    LCLogger.debug("Main-thread finalization timed out/failed, falling back: " + e.getMessage());
                    return finalizeWorkerResult(wr, provider);
                }
            } catch (Throwable t) {
                LCLogger.warn("Failed to schedule main-thread finalization: " + t.getMessage());
                return finalizeWorkerResult(wr, provider);
            }
        } else {

            return finalizeWorkerResult(wr, provider);
        }
    }

    /**
     * Immutable carrier that passes the worker-stage numbers to the finalize stage.
     */
    private static final class WorkerResult {
        public final int heavyWorkResult;
        public final int chunkX;
        public final int chunkZ;
        public final String world;

        WorkerResult(int heavyWorkResult, String world, int chunkX, int chunkZ) {
            this.heavyWorkResult = heavyWorkResult;
            this.world = world;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }
    }

    /**
     * A null coord is treated as chunk 0,0 in "overworld". The loop adds (i + cx + cz) % 7 for i
     * from 0 to 999. At 0,0 that is 142 full cycles of 21 plus 0..5, giving 2997. Java's % keeps
     * the sign, so negative coordinates can make the sum negative.
     */
    private static WorkerResult computeWorkerSafe(ChunkCoord coord) {
        int heavy = 0;
        int cx = coord != null ? coord.chunkX() : 0;
        int cz = coord != null ? coord.chunkZ() : 0;
        String world = coord != null ? coord.dimension() : "overworld";
        for (int i = 0; i < 1000; i++) {
            heavy += (i + cx + cz) % 7;
        }
        return new WorkerResult(heavy, world, cx, cz);
    }

    /**
     * avg always falls in 0..255. For chunk 0,0, 2997 % 256 is 181. The first BuildingData value
     * is |2997 % 10|, which is 7. The dimension string becomes the style, and the noise grids are
     * 16 by 16 arrays of zeros.
     */
    private static PrecomputedData finalizeWorkerResult(WorkerResult wr, Object provider) {
        String style = wr.world != null ? wr.world : "default";
        int avg = Math.abs((wr.heavyWorkResult + wr.chunkX + wr.chunkZ) % 256);

        PrecomputedData.BuildingData buildingData = new PrecomputedData.BuildingData(
            Math.abs(wr.heavyWorkResult % 10), false, style, new PrecomputedData.HeightData(0, 256, avg)
        );
        PrecomputedData.NoiseData noiseData = new PrecomputedData.NoiseData(new double[16][16], new double[16][16], 64);
        PrecomputedData.CacheData cacheData = new PrecomputedData.CacheData();
        return new PrecomputedData(noiseData, buildingData, cacheData);
    }

    /**
     * Clears the shared building-info and height caches together with both local maps.
     */
    public static void clearCaches() {
        try {
            CacheManager.getBuildingInfoCache().clear();
            CacheManager.getHeightCache().clear();
            buildingInfoLocal.clear();
            heightLocal.clear();
        } catch (Throwable ignored) {}
    }
}

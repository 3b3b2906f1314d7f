/*
 * Keeps a size-capped, thread-shared map of multi-chunk objects and hooks a multi-chunk lookup
 * through a Mixin return callback. handleGetOrCreate answers from the map on a hit. On a miss it
 * converts the coordinate by reflection and asks AsyncManager to precompute the area around it,
 * and each computed object is stored back into the same map. precomputeMultiBuildings queues
 * placement work on the building pool without waiting. Both public hooks return at once when
 * ThreadPoolManager is disabled, and failures are logged as warnings instead of thrown.
 */
package org.galderen.lcmultithreaded.async;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;

import org.galderen.lcmultithreaded.core.AsyncManager;
import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class MultiChunkOptimizer {
    
    /**
     * Keys are whatever callers pass: handleGetOrCreate looks up with the imported ChunkCoord,
     * while precomputeMultiBuildingData stores under the converted util ChunkCoord.
     */
    private static final ConcurrentHashMap<Object, Object> multiChunkCache = new ConcurrentHashMap<>();
    
    public static void handleGetOrCreate(IDimensionInfo provider, ChunkCoord coord, CallbackInfoReturnable<Object> cir) {
        if (!ThreadPoolManager.isEnabled()) {
            return;
        }
        
        try {
            Object cached = multiChunkCache.get(coord);
            // A hit sets the callback's return value, which makes Mixin skip the original method;
            // on a miss cir is left unset and the original runs this time.
            if (cached != null) {
                cir.setReturnValue(cached);
                return;
            }
            
            org.galderen.lcmultithreaded.util.ChunkCoord chunkCoord = convertToChunkCoord(coord);
            if (chunkCoord != null) {
                AsyncManager.precomputeSurrounding(chunkCoord, c -> {
                    precomputeMultiBuildingData(c, provider);
                    // The returned PrecomputedData is a placeholder with 0×0 arrays and an empty
                    // name; the useful output of this task is the cache entry written by
                    // precomputeMultiBuildingData.
                    return new PrecomputedData(
                        new PrecomputedData.NoiseData(new double[0][0], new double[0][0], 64),
                        new PrecomputedData.BuildingData(0, false, "", 
                            new PrecomputedData.HeightData(0, 256, 64)),
                        new PrecomputedData.CacheData()
                    );
                });
            }
            
        } catch (Exception e) {
            LCLogger.warn("Failed to optimize MultiChunk.getOrCreate: " + e.getMessage());
        }
    }
    
    public static void precomputeMultiBuildings(Object multiChunk, Object provider) {
        if (!ThreadPoolManager.isEnabled()) {
            return;
        }
        
        try {
            // Submitted without waiting; the callable returns null because only its side effects
            // matter.
            ThreadPoolManager.submitBuilding(() -> {
                computeMultiBuildingPlacements(multiChunk, provider);
                return null;
            });
            
        } catch (Exception e) {
            LCLogger.warn("Failed to precompute multi-buildings: " + e.getMessage());
        }
    }
    
    private static void precomputeMultiBuildingData(org.galderen.lcmultithreaded.util.ChunkCoord coord, Object provider) {
        try {
            Object result = computeMultiChunk(coord, provider);
            
            // The size check and the put are separate steps, so concurrent threads can each pass
            // at 999 and leave more than 1000 entries; once the map is full, new results are
            // dropped rather than evicting old ones.
            if (result != null && multiChunkCache.size() < 1000) {
                multiChunkCache.put(coord, result);
            }
            
        } catch (Exception e) {
            LCLogger.warn("Failed to precompute multi-building data for " + coord + ": " + e.getMessage());
        }
    }
    
    private static void computeMultiBuildingPlacements(Object multiChunk, Object provider) {
        try {
            // Ten attempts, each sleeping 1 ms in placeBuildingAttempt, so one submitted task
            // holds a pool thread for about 10 ms.
            for (int i = 0; i < 10; i++) {
                placeBuildingAttempt(multiChunk, provider, i);
            }
            
        } catch (Exception e) {
            LCLogger.warn("Failed to compute multi-building placements: " + e.getMessage());
        }
    }
    
    private static void placeBuildingAttempt(Object multiChunk, Object provider, int attempt) {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            // Restoring the flag makes the sleep in each remaining attempt throw at once, so an
            // interrupted task finishes the loop without further waiting.
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Builds a new plain Object on every call, so the null check in precomputeMultiBuildingData
     * never rejects a result.
     */
    private static Object computeMultiChunk(org.galderen.lcmultithreaded.util.ChunkCoord coord, Object provider) {
        return new Object();
    }
    
    private static org.galderen.lcmultithreaded.util.ChunkCoord convertToChunkCoord(ChunkCoord coord) {
        try {
            // Prefer getter methods, fall back to the raw fields
            try {
                // A getter returning int comes back boxed from invoke, so the Integer cast holds;
                // any other return type throws here and falls to the outer catch, which gives null
                // and skips precomputation.
                int cx = (Integer) coord.getClass().getMethod("getChunkX").invoke(coord);
                int cz = (Integer) coord.getClass().getMethod("getChunkZ").invoke(coord);
                return new org.galderen.lcmultithreaded.util.ChunkCoord(BuildingInfoOptimizer.dimensionOf(coord), cx, cz);
            } catch (NoSuchMethodException ignore) {
                try {
                    Field fx = coord.getClass().getDeclaredField("chunkX");
                    fx.setAccessible(true);
                    Field fz = coord.getClass().getDeclaredField("chunkZ");
                    fz.setAccessible(true);
                    int cx = fx.getInt(coord);
                    int cz = fz.getInt(coord);
                    return new org.galderen.lcmultithreaded.util.ChunkCoord(BuildingInfoOptimizer.dimensionOf(coord), cx, cz);
                } catch (Exception e) {
                    // Any failure on the field path maps the coordinate to chunk (0, 0) of
                    // "overworld", so unreadable coordinates all share one precompute centre.
                    return new org.galderen.lcmultithreaded.util.ChunkCoord("overworld", 0, 0);
                }
            }
        } catch (Exception e) {
            return null;
        }
    }
    
    public static void cacheMultiChunk(Object key, Object multiChunk) {
        // Uses the same 1000-entry cap as precomputation; when the map is full the entry is
        // skipped silently until clearCache empties it.
        if (multiChunkCache.size() < 1000) {
            multiChunkCache.put(key, multiChunk);
        }
    }
    
    public static void clearCache() {
        multiChunkCache.clear();
    }
}

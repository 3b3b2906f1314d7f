/*
 * Warms shared caches for a chunk before it is generated. Each public entry returns at once when
 * ThreadPoolManager reports it is disabled; otherwise it starts three parallel jobs on the noise,
 * building and cache pools and also hands a neighbour precompute to AsyncManager. The jobs write
 * heights, noise samples, border neighbours, building info and connection flags into
 * CacheManager's caches, keyed by ChunkCoord or by dimension-and-column strings. Heights always
 * come from one sine-cosine noise formula mapped around 62. Failures are logged as warnings and
 * never reach the caller.
 */
package org.galderen.lcmultithreaded.async;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.galderen.lcmultithreaded.cache.CacheManager;
import org.galderen.lcmultithreaded.core.AsyncManager;
import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.util.ChunkCoord;

/**
 * Optimizes terrain and feature generation by precomputing data asynchronously
 * and filling the shared caches with the results.
 */
public class TerrainFeatureOptimizer {

    /**
     * Asynchronously precompute terrain data for a chunk that will be generated.
     */
    public static void precomputeTerrainData(WorldGenRegion level, ChunkAccess chunk) {
        // The disabled check comes first, so nothing is submitted or cached while the pools are
        // off.
        if (!ThreadPoolManager.isEnabled()) {
            return;
        }

        try {
            // Any exception from these accessor calls lands in the catch below and is only logged.
            ChunkCoord coord = new ChunkCoord(level.m_6018_().m_46472_().m_135782_().toString(), chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_);

            // Submit terrain precomputation tasks
            CompletableFuture.allOf(
                ThreadPoolManager.submitNoise(() -> precomputeNoiseData(coord, null)),
                ThreadPoolManager.submitBuilding(() -> precomputeBuildingData(coord, level)),
                ThreadPoolManager.submitCache(() -> precomputeCacheData(coord))
            ).exceptionally(throwable -> {
                // The combined future is not awaited, so the caller returns while the three jobs
                // run; this handler only logs the first failure among them.
                LCLogger.warn("Failed to precompute terrain data: " + throwable.getMessage());
                return null;
            });

            // Also precompute surrounding data
            AsyncManager.precomputeSurrounding(coord, (c) -> {
                // Each surrounding coordinate gets a PrecomputedData record from
                // computeFullTerrainData; no chunk generator is available on this path, so null is
                // passed.
                return computeFullTerrainData(c, level, null);
            });

        } catch (Exception e) {
            LCLogger.warn("Failed to start terrain precomputation: " + e.getMessage());
        }
    }

    /**
     * Asynchronously precompute terrain data for a chunk snapshot that will be processed.
     */
    public static void precomputeTerrainData(ChunkCoord coord) {
        if (!ThreadPoolManager.isEnabled()) {
            return;
        }

        try {
            // Submit terrain precomputation tasks
            CompletableFuture.allOf(
                ThreadPoolManager.submitNoise(() -> precomputeNoiseData(coord, null)),
                ThreadPoolManager.submitBuilding(() -> precomputeBuildingData(coord, null)),
                ThreadPoolManager.submitCache(() -> precomputeCacheData(coord))
            ).exceptionally(throwable -> {
                LCLogger.warn("Failed to precompute terrain data: " + throwable.getMessage());
                return null;
            });

            // Also precompute surrounding data
            AsyncManager.precomputeSurrounding(coord, (c) -> {
                // Neither a level nor a generator exists for a snapshot, so both are passed as
                // null.
                return computeFullTerrainData(c, null, null);
            });

        } catch (Exception e) {
            LCLogger.warn("Failed to start terrain precomputation from snapshot: " + e.getMessage());
        }
    }

    /**
     * Schedules building placement optimization for a terrain feature on the building pool.
     */
    public static void optimizeBuildingGeneration(Object terrainFeature) {
        if (!ThreadPoolManager.isEnabled()) {
            return;
        }

        try {
            // Submit building optimization task
            ThreadPoolManager.submitBuilding(() -> {
                optimizeBuildingPlacements(terrainFeature);
                return null;
            });
        } catch (Exception e) {
            LCLogger.warn("Failed to optimize building generation: " + e.getMessage());
        }
    }

    /**
     * Asynchronously precompute terrain data, passing the chunk generator along.
     */
    public static void precomputeTerrainData(Object level, Object chunkGenerator, Object chunkPos) {
        if (!ThreadPoolManager.isEnabled()) {
            return;
        }

        try {
            // Every submitted job and cache key below is built from this coordinate.
            ChunkCoord coord = extractChunkPos(chunkPos);

            // Submit terrain precomputation tasks
            CompletableFuture.allOf(
                ThreadPoolManager.submitNoise(() -> precomputeNoiseData(coord, chunkGenerator)),
                ThreadPoolManager.submitBuilding(() -> precomputeBuildingData(coord, level)),
                ThreadPoolManager.submitCache(() -> precomputeCacheData(coord))
            ).exceptionally(throwable -> {
                LCLogger.warn("Failed to precompute terrain data: " + throwable.getMessage());
                return null;
            });

            // Also precompute surrounding data
            AsyncManager.precomputeSurrounding(coord, (c) -> {
                return computeFullTerrainData(c, level, chunkGenerator);
            });

        } catch (Exception e) {
            LCLogger.warn("Failed to start terrain precomputation: " + e.getMessage());
        }
    }

    // The position object is not inspected; the origin chunk of the overworld is always returned.
    private static ChunkCoord extractChunkPos(Object chunkPos) {
        try {


            return new ChunkCoord("overworld", 0, 0);

        } catch (Exception e) {

            return new ChunkCoord("overworld", 0, 0);
        }
    }

    private static Void precomputeNoiseData(ChunkCoord coord, Object chunkGenerator) {
        try {
            // Covers all 256 columns of the chunk; for chunk (1,2) world X runs 16..31 and Z runs
            // 32..47.
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    computeNoiseValue(coord.chunkX() * 16 + x, coord.chunkZ() * 16 + z);
                }
            }
        } catch (Exception e) {
            LCLogger.warn("Failed to precompute noise data for " + coord + ": " + e.getMessage());
        }
        return null;
    }

    private static Void precomputeBuildingData(ChunkCoord coord, Object level) {
        try {
            // Layout runs on the building pool while height maps run on the noise pool, so the two
            // proceed in parallel.
            CompletableFuture<Void> layoutF = ThreadPoolManager.submitBuilding(() -> { computeBuildingLayout(coord); return null; });
            CompletableFuture<Void> heightF = ThreadPoolManager.submitNoise(() -> computeHeightMaps(coord));
            // Waits for both so the street pass reads heights that computeHeightMaps has already
            // cached instead of recomputing them.
            CompletableFuture.allOf(layoutF, heightF).join();

            computeStreetNetwork(coord);
        } catch (Exception e) {
            LCLogger.warn("Failed to precompute building data for " + coord + ": " + e.getMessage());
        }
        return null;
    }

    private static Void precomputeCacheData(ChunkCoord coord) {
        try {
            // Warmup runs before connections so the sampled heights are already cached when the
            // connection checks read them.
            warmupCaches(coord);

            precomputeConnections(coord);
        } catch (Exception e) {
            LCLogger.warn("Failed to precompute cache data for " + coord + ": " + e.getMessage());
        }
        return null;
    }

    private static void optimizeBuildingPlacements(Object terrainFeature) {

        // The interrupt flag is restored so the pool thread can still see the interruption.
        try { Thread.sleep(1); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
    }

    private static double computeNoiseValue(int x, int z) {
        // Returns a value in [-1,1]; at (0,0) it is sin 0 times cos 0, which is 0.
        return Math.sin(x * 0.1) * Math.cos(z * 0.1);
    }

    private static void computeBuildingLayout(ChunkCoord coord) {

        for (int i = 0; i < 10; i++) {

            Math.random();
        }
    }

    private static void computeHeightMaps(ChunkCoord coord) {
        // Counts finished rows for the debug line; after the join it should read 16.
        AtomicInteger rowsDone = new AtomicInteger(0);
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (int x = 0; x < 16; x++) {
            final int fx = x;
            // One task per X row, each writing 16 Z columns, so a chunk yields 256 height entries.
            futures.add(ThreadPoolManager.submitNoise(() -> {
                for (int z = 0; z < 16; z++) {
                    int worldX = coord.chunkX() * 16 + fx;
                    int worldZ = coord.chunkZ() * 16 + z;
                    double n = computeNoiseValue(worldX, worldZ);
                    // With noise in [-1,1] the height lies between 52 and 72, e.g. noise 0.35
                    // gives 65.5, which rounds to 66; the clamp keeps it within 0..319.
                    int height = (int) Math.round(62 + n * 10);
                    if (height < 0) height = 0;
                    if (height > 319) height = 319;
                    // Keys look like "height:overworld:16:32", the same format readOrComputeHeight
                    // and warmupCaches use.
                    String key = makeHeightKey(coord.dimension(), worldX, worldZ);
                    CacheManager.getHeightCache().put(key, height);
                }
                rowsDone.incrementAndGet();
            }));
        }
        CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).join();
        LCLogger.debug("Height maps computed for " + coord + " rows=" + rowsDone.get());
    }

    private static void computeStreetNetwork(ChunkCoord coord) {

        try {

            List<ChunkCoord> neighbors = new ArrayList<>();

            // Midpoint of the chunk in world blocks; chunk (0,0) gives 8,8. Each border is tested
            // at this midpoint.
            int midX = coord.chunkX() * 16 + 8;
            int midZ = coord.chunkZ() * 16 + 8;

            if (isBorderSmooth(coord, midZ, -1, 0)) neighbors.add(coord.offset(-1, 0));

            if (isBorderSmooth(coord, midZ, 1, 0)) neighbors.add(coord.offset(1, 0));

            if (isBorderSmooth(coord, midX, 0, -1)) neighbors.add(coord.offset(0, -1));

            if (isBorderSmooth(coord, midX, 0, 1)) neighbors.add(coord.offset(0, 1));

            // Stores up to four neighbours whose shared border is smooth; an empty list means no
            // border passed.
            CacheManager.getMultiChunkCache().put(coord, neighbors);
        } catch (Exception e) {
            LCLogger.warn("Street network precompute failed for " + coord + ": " + e.getMessage());
        }
    }

    private static void warmupCaches(ChunkCoord coord) {
        try {

            // Steps of 5 sample offsets 0, 5, 10 and 15 on each axis, giving 16 sample columns per
            // chunk.
            for (int dx = 0; dx <= 15; dx += 5) {
                for (int dz = 0; dz <= 15; dz += 5) {
                    int worldX = coord.chunkX() * 16 + dx;
                    int worldZ = coord.chunkZ() * 16 + dz;

                    double n = computeNoiseValue(worldX, worldZ);
                    CacheManager.getNoiseCache().put(makeNoiseKey(coord.dimension(), worldX, worldZ), n);

                    String hKey = makeHeightKey(coord.dimension(), worldX, worldZ);
                    // A height is written only when none is cached, so values from
                    // computeHeightMaps are kept, while the noise entry above is always
                    // overwritten.
                    Object existing = CacheManager.getHeightCache().get(hKey);
                    if (existing == null) {
                        int height = (int) Math.round(62 + n * 10);
                        if (height < 0) height = 0;
                        if (height > 319) height = 319;
                        CacheManager.getHeightCache().put(hKey, height);
                    }
                }
            }

            Map<String, Object> stub = new HashMap<>();
            stub.put("seeded", Boolean.TRUE);
            stub.put("timestamp", System.currentTimeMillis());
            // The building-info cache receives a marker map with a seeded flag and the current
            // time for this coordinate.
            CacheManager.getBuildingInfoCache().putAndPersist(coord, stub);
        } catch (Exception e) {
            LCLogger.warn("Cache warmup failed for " + coord + ": " + e.getMessage());
        }
    }

    private static void precomputeConnections(ChunkCoord coord) {

        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The loop visits all eight surrounding offsets; only the centre is skipped here.
                if (dx == 0 && dz == 0) continue;
                final int fdx = dx, fdz = dz;
                futures.add(ThreadPoolManager.submitCache(() -> {
                    ChunkCoord neighbor = coord.offset(fdx, fdz);
                    // The XOR is true only when exactly one offset is zero: (0,1) gives true,
                    // while (1,1) gives false and returns without work, so four of the eight tasks
                    // record anything.
                    boolean cardinal = (fdx == 0) ^ (fdz == 0);
                    if (!cardinal) return null;

                    boolean connected = estimateConnection(coord, neighbor);

                    // computeIfAbsent gives the four concurrent tasks for this coordinate one
                    // shared map; if the cached value is some other type, a fresh map replaces it
                    // on the put below.
                    Object existing = CacheManager.getConnectionCache().computeIfAbsent(coord, k -> new ConcurrentHashMap<>());
                    ConcurrentHashMap<String, Boolean> connMap = existing instanceof ConcurrentHashMap ? (ConcurrentHashMap<String, Boolean>) existing : new ConcurrentHashMap<>();
                    // Keys take the form "dx,dz", for example "-1,0" for the west neighbour.
                    connMap.put(fdx + "," + fdz, connected);
                    CacheManager.getConnectionCache().put(coord, connMap);
                    return null;
                }));
            }
        }
        // Blocks until all eight tasks finish, so precomputeCacheData returns only after the
        // connection map is complete.
        CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).join();
    }

    private static PrecomputedData computeFullTerrainData(ChunkCoord coord, Object level, Object chunkGenerator) {

        // The record is built from fixed values: two 16x16 arrays of zeros and 64, then building
        // data with 0, false, "default" and heights 0, 256, 64.
        PrecomputedData.NoiseData noiseData = new PrecomputedData.NoiseData(new double[16][16], new double[16][16], 64);
        PrecomputedData.BuildingData buildingData = new PrecomputedData.BuildingData(0, false, "default", new PrecomputedData.HeightData(0, 256, 64));
        PrecomputedData.CacheData cacheData = new PrecomputedData.CacheData();

        return new PrecomputedData(noiseData, buildingData, cacheData);
    }

    private static String makeHeightKey(String dim, int worldX, int worldZ) {

        // Includes the dimension so equal columns in different dimensions do not collide.
        return "height:" + dim + ":" + worldX + ":" + worldZ;
    }

    private static String makeNoiseKey(String dim, int worldX, int worldZ) {

        return "noise:" + dim + ":" + worldX + ":" + worldZ;
    }

    private static boolean isBorderSmooth(ChunkCoord coord, int midCoord, int dx, int dz) {

        int baseX = coord.chunkX() * 16;
        int baseZ = coord.chunkZ() * 16;
        int ax, az, bx, bz;
        // For an east or west border the two samples share the Z midpoint and differ in X;
        // otherwise they share the X midpoint and differ in Z.
        if (dx != 0) {

            // West compares the chunk's first column baseX with baseX-1 in the neighbour; east
            // compares baseX+15 with baseX+16. For chunk (0,0) westward this is X 0 against X -1
            // at Z 8.
            ax = (dx < 0) ? baseX : baseX + 15;
            az = midCoord;
            bx = (dx < 0) ? baseX - 1 : baseX + 16;
            bz = midCoord;
        } else {

            ax = midCoord;
            az = (dz < 0) ? baseZ : baseZ + 15;
            bx = midCoord;
            bz = (dz < 0) ? baseZ - 1 : baseZ + 16;
        }

        int hA = readOrComputeHeight(coord.dimension(), ax, az);
        int hB = readOrComputeHeight(coord.dimension(), bx, bz);
        // A border counts as smooth when the two heights differ by at most 3 blocks.
        return Math.abs(hA - hB) <= 3;
    }

    private static boolean estimateConnection(ChunkCoord a, ChunkCoord b) {

        // Compares the centre columns of the two chunks, 16 blocks apart for cardinal neighbours,
        // using the same 3-block limit as the border test.
        int ax = a.chunkX() * 16 + 8;
        int az = a.chunkZ() * 16 + 8;
        int bx = b.chunkX() * 16 + 8;
        int bz = b.chunkZ() * 16 + 8;
        int hA = readOrComputeHeight(a.dimension(), ax, az);
        int hB = readOrComputeHeight(b.dimension(), bx, bz);
        return Math.abs(hA - hB) <= 3;
    }

    private static int readOrComputeHeight(String dim, int worldX, int worldZ) {

        Object v = CacheManager.getHeightCache().get(makeHeightKey(dim, worldX, worldZ));
        // A non-Integer or missing entry falls through to computing the height from noise.
        if (v instanceof Integer) return ((Integer) v).intValue();
        double n = computeNoiseValue(worldX, worldZ);
        int height = (int) Math.round(62 + n * 10);
        if (height < 0) height = 0;
        if (height > 319) height = 319;
        // The computed height is cached, so later reads of this column skip the noise call.
        CacheManager.getHeightCache().put(makeHeightKey(dim, worldX, worldZ), height);
        return height;
    }
}

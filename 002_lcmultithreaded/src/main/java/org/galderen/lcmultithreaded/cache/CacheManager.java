/*
 * Holds five shared caches for world generation, three keyed by chunk coordinate and two by
 * string. Each cache evicts its least recently used entries beyond
 * MultithreadingConfig.MAX_CACHE_SIZE, trimming at once on every write. initialize starts one
 * daemon thread that also trims all five on a schedule and can log their sizes, and shutdownAll
 * stops that thread and empties everything. evictAroundChunk removes the entries in a square of
 * chunks, and for string keys it first parses the chunk out of the key.
 */
package org.galderen.lcmultithreaded.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;

import org.galderen.lcmultithreaded.config.MultithreadingConfig;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.util.ChunkCoord;

/**
 * The shared world-gen caches, each bounded by MultithreadingConfig.MAX_CACHE_SIZE.
 */
public class CacheManager {

    /**
     * A map that drops its least recently used entries beyond MAX_CACHE_SIZE.
     */
    public static class BoundedCache<K> {
        /**
         * Access order is true, so both get and put move a key to the tail. Iteration therefore
         * starts at the least recently used key, which trim removes first.
         */
        private final LinkedHashMap<K, Object> map = new LinkedHashMap<>(16, 0.75f, true);

        /**
         * Synchronized even for reads, because an access-ordered LinkedHashMap reorders its
         * entries on get.
         */
        public synchronized Object get(K key) {
            return map.get(key);
        }

        public synchronized void put(K key, Object value) {
            map.put(key, value);
            // With a cap of 2 holding A and B, putting C removes A. If the cap is 0 or below, the
            // new entry is removed as well.
            trim();
        }

        public void putAndPersist(K key, Object value) {
            put(key, value);
            // Only a ChunkCoord key paired with a PrecomputedData value also goes to
            // PrecomputedDataSpillStore. Any other pair is only cached.
            if (key instanceof ChunkCoord coord && value instanceof PrecomputedData data) {
                PrecomputedDataSpillStore.put(coord, data);
            }
        }

        public synchronized Object computeIfAbsent(K key, Function<? super K, ?> mappingFunction) {
            // Runs the mapping function while this cache's lock is held. A null result stores
            // nothing and returns null.
            Object value = map.computeIfAbsent(key, mappingFunction);
            trim();
            return value;
        }

        public synchronized int size() {
            return map.size();
        }

        public int getMaxSize() {
            // The cap is read from the config every time trim runs, not stored in the cache.
            return MultithreadingConfig.MAX_CACHE_SIZE;
        }

        public synchronized void clear() {
            map.clear();
        }

        synchronized void removeKeys(Predicate<K> filter) {
            // Package-private, and used only by evictAroundChunk in this class.
            map.keySet().removeIf(filter);
        }

        synchronized void trim() {
            Iterator<K> it = map.keySet().iterator();
            // Drops entries from the oldest end until the size fits. For example, a cap of 3 with
            // 5 entries removes the two least recently used. A negative cap counts as 0 and
            // empties the cache.
            while (map.size() > Math.max(0, getMaxSize()) && it.hasNext()) {
                it.next();
                it.remove();
            }
        }
    }

    private static final BoundedCache<ChunkCoord> buildingInfoCache = new BoundedCache<>();
    private static final BoundedCache<ChunkCoord> multiChunkCache = new BoundedCache<>();
    // Each chunk's connections to its neighbours, apart from its street network in multiChunkCache
    private static final BoundedCache<ChunkCoord> connectionCache = new BoundedCache<>();
    private static final BoundedCache<String> heightCache = new BoundedCache<>();
    private static final BoundedCache<String> noiseCache = new BoundedCache<>();
    /**
     * Read and written only inside the synchronized initialize and shutdownAll. A null value means
     * no cleanup is scheduled.
     */
    private static ScheduledExecutorService cleanupScheduler = null;

    public static BoundedCache<ChunkCoord> getBuildingInfoCache() {
        return buildingInfoCache;
    }

    public static BoundedCache<ChunkCoord> getMultiChunkCache() {
        return multiChunkCache;
    }

    public static BoundedCache<ChunkCoord> getConnectionCache() {
        return connectionCache;
    }

    public static BoundedCache<String> getHeightCache() {
        return heightCache;
    }

    public static BoundedCache<String> getNoiseCache() {
        return noiseCache;
    }

    public static synchronized void initialize() {
        if (cleanupScheduler != null) {
            LCLogger.info("CacheManager already initialized, skipping");
            return;
        }
        // Clamped to at least 1 second, because scheduleAtFixedRate rejects a period of zero or
        // less.
        int interval = Math.max(1, MultithreadingConfig.CLEANUP_INTERVAL_SECONDS);
        cleanupScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "LCMULTI-CacheCleanup");
            // A daemon thread, so the cleanup does not keep the JVM running.
            t.setDaemon(true);
            return t;
        });
        // The first run comes one interval after start, then repeats every interval.
        cleanupScheduler.scheduleAtFixedRate(CacheManager::cleanup, interval, interval, TimeUnit.SECONDS);
        LCLogger.info("CacheManager initialized (max size " + MultithreadingConfig.MAX_CACHE_SIZE + ", cleanup every " + interval + "s)");
    }

    private static void cleanup() {
        // Catches Throwable because any exception escaping a scheduled task would cancel all its
        // later runs.
        try {
            buildingInfoCache.trim();
            multiChunkCache.trim();
            connectionCache.trim();
            heightCache.trim();
            noiseCache.trim();
            if (MultithreadingConfig.ENABLE_CACHE_STATS_LOGGING) {
                LCLogger.info("Cache stats: buildingInfo=" + buildingInfoCache.size() + ", multiChunk=" + multiChunkCache.size()
                    + ", height=" + heightCache.size() + ", noise=" + noiseCache.size() + " (max " + MultithreadingConfig.MAX_CACHE_SIZE + " each)");
            }
        } catch (Throwable t) {
            LCLogger.warn("Cache cleanup failed: " + t.getMessage());
        }
    }

    public static void clearAllCaches() {
        // Each cache is cleared under its own lock, one after another. An entry written to an
        // already cleared cache during this sequence stays.
        buildingInfoCache.clear();
        multiChunkCache.clear();
        connectionCache.clear();
        heightCache.clear();
        noiseCache.clear();
        LCLogger.info("All caches cleared");
    }

    /**
     * Drops the entries of every chunk within radius (square) of the given chunk, in its dimension.
     */
    public static void evictAroundChunk(ChunkCoord center, int radius) {
        // Square distance: a radius of 1 covers the 3 × 3 chunks around the centre, and a negative
        // radius matches nothing. Only chunks in the same dimension match.
        Predicate<ChunkCoord> near = c -> c.dimension().equals(center.dimension())
            && Math.abs(c.chunkX() - center.chunkX()) <= radius && Math.abs(c.chunkZ() - center.chunkZ()) <= radius;
        buildingInfoCache.removeKeys(near);
        multiChunkCache.removeKeys(near);
        connectionCache.removeKeys(near);
        // String keys that cannot be parsed into a chunk are always kept.
        Predicate<String> nearKey = key -> {
            ChunkCoord c = chunkOfBlockKey(key);
            return c != null && near.test(c);
        };
        heightCache.removeKeys(nearKey);
        noiseCache.removeKeys(nearKey);
    }

    // Keys look like "height:<dimension>:<worldX>:<worldZ>"; the dimension may itself contain ':'.
    private static ChunkCoord chunkOfBlockKey(String key) {
        int first = key.indexOf(':');
        int last = key.lastIndexOf(':');
        // For "height:minecraft:overworld:35:-20", the middle colon is the one before 35. That
        // makes the dimension "minecraft:overworld", worldX 35 and worldZ -20.
        int middle = last > 0 ? key.lastIndexOf(':', last - 1) : -1;
        // A key needs at least three colons: with only two, middle equals first and the method
        // returns null.
        if (first < 0 || middle <= first) return null;
        try {
            int worldX = Integer.parseInt(key.substring(middle + 1, last));
            int worldZ = Integer.parseInt(key.substring(last + 1));
            // The shift by 4 floors the block coordinate to its chunk: 35 >> 4 = 2 and -20 >> 4 =
            // -2.
            return new ChunkCoord(key.substring(first + 1, middle), worldX >> 4, worldZ >> 4);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static synchronized void shutdownAll() {
        if (cleanupScheduler != null) {
            // shutdownNow interrupts any cleanup in progress. Resetting the field to null lets a
            // later initialize start a new scheduler.
            cleanupScheduler.shutdownNow();
            cleanupScheduler = null;
        }
        clearAllCaches();
        LCLogger.info("CacheManager shut down");
    }
}

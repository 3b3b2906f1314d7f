package org.galderen.lcmultithreaded.core;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.galderen.lcmultithreaded.config.MultithreadingConfig;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.util.ChunkCoord;

/**
 * Gives callers one shared future per chunk coordinate and counts requests, successes and
 * failures. Threading is turned off through ThreadPoolManager once failures reach
 * MAX_ASYNC_FAILURES. The cache and counters are static and live for the whole JVM.
 */
public class AsyncManager {

    /**
     * Entries leave only on failure or through cleanupOldEntries. Successful results stay cached.
     */
    private static final ConcurrentHashMap<ChunkCoord, CompletableFuture<PrecomputedData>> precomputeCache =
            new ConcurrentHashMap<>();

    private static final AtomicInteger failureCount = new AtomicInteger(0);
    private static final AtomicInteger successCount = new AtomicInteger(0);
    private static final AtomicInteger requestCount = new AtomicInteger(0);

    // Statistics logging configuration
    private static final int STATS_LOG_INTERVAL = 500; // Log stats every N successful computations
    /**
     * With an interval of 500 and a limit of 5, INFO lines appear at 500, 1000, 1500, 2000 and
     * 2500 successes. From 3000 onward they go to DEBUG.
     */
    private static final int STATS_LOG_LIMIT = 5; // After N logs at INFO, further stats will be DEBUG
    private static volatile int statsInfoLogs = 0;

    // Track if initialized to prevent duplicate initialization
    private static boolean initialized = false;

    /**
     * Initialize the async manager (call once per server session)
     */
    public static void initialize() {
        // Nothing here resets this flag, so the body runs once per JVM. Later calls only log.
        if (initialized) {
            LCLogger.info("AsyncManager already initialized, skipping");
            return;
        }

        initialized = true;

        LCLogger.infoBox(
            "Async Manager Init",
            "Max failure threshold: " + MultithreadingConfig.MAX_ASYNC_FAILURES,
            "Precomputation cache: READY",
            "Thread safety: ENABLED"
        );

        LCLogger.info("AsyncManager initialized");
    }

    /**
     * Check if the async manager is initialized
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Get precomputed data if available, otherwise start async computation
     * @param coord The chunk coordinate
     * @param computeFunction Function to compute the data if not cached
     * @return Future that will complete with the precomputed data
     */
    public static CompletableFuture<PrecomputedData> getOrStartPrecomputation(ChunkCoord coord,
                                                                             Function<ChunkCoord, PrecomputedData> computeFunction) {
        // Counted before the disabled check, so synchronous calls also count as requests.
        requestCount.incrementAndGet();

        // If threading is disabled, compute synchronously and return a completed future
        if (!ThreadPoolManager.isEnabled()) {
            try {
                // This path does not cache the result, so every call computes again.
                return CompletableFuture.completedFuture(computeFunction.apply(coord));
            } catch (Throwable t) {
                CompletableFuture<PrecomputedData> failed = new CompletableFuture<>();
                failed.completeExceptionally(t);
                return failed;
            }
        }
        // computeIfAbsent makes concurrent requests for the same coord share one future. The
        // mapping only submits the work and does not wait for it.
        return precomputeCache.computeIfAbsent(coord, key -> {
            try {
                return ThreadPoolManager.submitBuilding(() -> computeFunction.apply(key))
                    .thenApply(result -> {
                        successCount.incrementAndGet();

                        // Throttle periodic stats logging to avoid spam and cap INFO noise
                        int s = successCount.get();
                        if (s % STATS_LOG_INTERVAL == 0) {
                            String msg = String.format(
        "Async stats: %d successful computations, %d requests, %d failures, %d in cache",
            s, requestCount.get(), failureCount.get(), precomputeCache.size());
        if (statsInfoLogs < STATS_LOG_LIMIT) {
            statsInfoLogs++;
            if (statsInfoLogs == STATS_LOG_LIMIT) {
                msg += " (further stats logs downgraded to debug)";
            }
            LCLogger.info(msg);
        } else {
                            LCLogger.debug(msg);
                        }
                        }

                        return result;
                    })
                    .exceptionally(throwable -> {
                        // The failure is counted and the entry dropped so a later request retries.
                        // The error is rethrown so callers of this future still see it fail.
                        handleFailure(throwable);
                        // Remove failed future from cache
                        precomputeCache.remove(key);
                        // An existing CompletionException is passed through as is to avoid
                        // wrapping it twice.
                        throw throwable instanceof CompletionException c ? c : new CompletionException(throwable);
                    });
            } catch (Throwable t) {
                // computeIfAbsent stores this failed future under the key. handleFailure is not
                // called for it.
                CompletableFuture<PrecomputedData> failed = new CompletableFuture<>();
                failed.completeExceptionally(t);
                return failed;
            }
        });
    }

    /**
     * Get precomputed data using an asynchronous compute function
     * @param coord The chunk coordinate
     * @param computeFunction Function to compute the data if not cached
     * @return Future that will complete with the precomputed data
     */
    public static CompletableFuture<PrecomputedData> getOrStartPrecomputationAsync(ChunkCoord coord,
                                                                                  Function<ChunkCoord, CompletableFuture<PrecomputedData>> computeFunction) {
        requestCount.incrementAndGet();

        // If threading is disabled, run the function and return its future (may block internally if poorly written)
        if (!ThreadPoolManager.isEnabled()) {
            try {
                // The function's own future is returned as is and is not cached.
                return computeFunction.apply(coord);
            } catch (Throwable t) {
                CompletableFuture<PrecomputedData> failed = new CompletableFuture<>();
                failed.completeExceptionally(t);
                return failed;
            }
        }
        return precomputeCache.computeIfAbsent(coord, key -> {
            try {
                // Unlike getOrStartPrecomputation, nothing is submitted to a pool here. The
                // function decides where the work runs.
                return computeFunction.apply(key)
                    .thenApply(result -> {
                        successCount.incrementAndGet();

                        // Throttle periodic stats logging to avoid spam and cap INFO noise
                        int s = successCount.get();
                        if (s % STATS_LOG_INTERVAL == 0) {
                            String msg = String.format(
        "Async stats: %d successful computations, %d requests, %d failures, %d in cache",
            s, requestCount.get(), failureCount.get(), precomputeCache.size());
        if (statsInfoLogs < STATS_LOG_LIMIT) {
            statsInfoLogs++;
            if (statsInfoLogs == STATS_LOG_LIMIT) {
                msg += " (further stats logs downgraded to debug)";
            }
            LCLogger.info(msg);
        } else {
                            LCLogger.debug(msg);
                        }
                        }

                        return result;
                    })
                    .exceptionally(throwable -> {
                        handleFailure(throwable);
                        // Remove failed future from cache
                        precomputeCache.remove(key);
                        throw throwable instanceof CompletionException c ? c : new CompletionException(throwable);
                    });
            } catch (Throwable t) {
                CompletableFuture<PrecomputedData> failed = new CompletableFuture<>();
                failed.completeExceptionally(t);
                return failed;
            }
        });
    }

    /**
     * Pre-compute data for surrounding chunks
     * @param center The center chunk coordinate
     * @param computeFunction Function to compute the data
     */
    public static void precomputeSurrounding(ChunkCoord center,
                                          Function<ChunkCoord, PrecomputedData> computeFunction) {
        if (!ThreadPoolManager.isEnabled()) {
            return; // Skip entirely when threading disabled to avoid blocking
        }
        // Radius 2 issues 5 × 5 = 25 requests, each counted in requestCount. Radius 0 requests
        // only the center.
        int radius = MultithreadingConfig.PRECOMPUTE_RADIUS;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                ChunkCoord coord = center.offset(dx, dz);
                // The returned future is ignored. Failures show up only through handleFailure and
                // the cache removal.
                getOrStartPrecomputation(coord, computeFunction);
            }
        }
    }

    /**
     * Get precomputed data synchronously (blocks until available)
     * @param coord The chunk coordinate
     * @param computeFunction Function to compute the data if not cached
     * @return The precomputed data
     */
    public static PrecomputedData getPrecomputedOrCompute(ChunkCoord coord,
                                                         Function<ChunkCoord, PrecomputedData> computeFunction) {
        try {
            CompletableFuture<PrecomputedData> future = getOrStartPrecomputation(coord, computeFunction);
            // Blocks the calling thread until the shared future completes.
            return future.get();
        } catch (Exception e) {
            LCLogger.warn("Failed to get precomputed data for chunk " + coord + ", computing synchronously: " + e.getMessage());
            // Remove failed future from cache
            precomputeCache.remove(coord);
            // A failed computation was already counted when its future failed
            if (!(e instanceof ExecutionException)) handleFailure(e);
            // Runs on the caller's thread. An exception thrown here goes to the caller.
            return computeFunction.apply(coord);
        }
    }

    /**
     * Get precomputed data with async future integration
     * @param coord The chunk coordinate
     * @param computeFunction Function to compute the data if not cached
     * @return CompletableFuture that will complete with the precomputed data
     */
    public static CompletableFuture<PrecomputedData> getPrecomputedOrComputeAsync(ChunkCoord coord,
                                                                                Function<ChunkCoord, PrecomputedData> computeFunction) {
        // Check if already cached
        CompletableFuture<PrecomputedData> existing = precomputeCache.get(coord);
        // A cache hit returns without touching requestCount.
        if (existing != null) {
            return existing;
        }

        // Start async computation and return future
        return getOrStartPrecomputation(coord, computeFunction);
    }

    /**
     * Clean up old entries from the cache
     * @param center The center chunk coordinate
     * @param radius The radius to keep (chunks outside this radius will be removed)
     */
    public static void cleanupOldEntries(ChunkCoord center, int radius) {
        // Uses square distance on x and z only. Radius 4 keeps a 9 × 9 block of coords around the
        // center. Removing a pending future does not cancel it.
        precomputeCache.entrySet().removeIf(entry -> {
            ChunkCoord coord = entry.getKey();
            int dx = Math.abs(coord.chunkX() - center.chunkX());
            int dz = Math.abs(coord.chunkZ() - center.chunkZ());
            return dx > radius || dz > radius;
        });
    }

    /**
     * Handle task failures and disable threading once the failure threshold is reached.
     */
    private static void handleFailure(Throwable throwable) {
        // This counter is never reset, so the threshold counts failures since JVM start.
        int failures = failureCount.incrementAndGet();
        LCLogger.warn("Async task failure #" + failures + ": " + throwable.getMessage());

        // Log current stats
        LCLogger.warn(String.format(
            "Async stats at failure: %d successful computations, %d requests, %d failures, %d in cache",
            successCount.get(), requestCount.get(), failures, precomputeCache.size()));

        // Because the test is >=, every failure past the threshold disables again and prints the
        // trace. The default threshold is 8, or 3 in safe mode.
        if (failures >= MultithreadingConfig.MAX_ASYNC_FAILURES) {
            LCLogger.error("Too many async failures (" + failures + "), disabling threading");
            // Log the stack trace for debugging
            LCLogger.error("Last failure stack trace:");
            // Prints frames up to and including the first one whose class name contains
            // "lcmultithreaded". Deeper frames are dropped.
            for (StackTraceElement element : throwable.getStackTrace()) {
                LCLogger.error("  at " + element.toString());
                // Stop at the first frame from this mod
                if (element.getClassName().contains("lcmultithreaded")) {
                    break;
                }
            }
            ThreadPoolManager.disable();
        }
    }

    /**
     * Get current cache size for monitoring
     */
    public static int getCacheSize() {
        return precomputeCache.size();
    }

    /**
     * Get current statistics for monitoring
     */
    public static String getStats() {
        return String.format("Async stats: %d successful, %d requests, %d failures, %d in cache",
            successCount.get(), requestCount.get(), failureCount.get(), precomputeCache.size());
    }
}

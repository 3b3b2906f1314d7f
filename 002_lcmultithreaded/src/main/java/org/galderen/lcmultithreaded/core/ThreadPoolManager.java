/*
 * Keeps three static ForkJoinPools (noise, building, cache), sized from MultithreadingConfig and
 * the max or low power mode, and routes each submitted task to one of them while counting
 * submissions and completions per pool. A task runs on the calling thread instead when its pool is
 * null, the manager is uninitialized or disabled, config turns threading off, or the pool rejects
 * it. initialize must run before any task reaches a pool. The mode setters rebuild the pools while
 * initialized, and shutdownNow clears them.
 */
package org.galderen.lcmultithreaded.core;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.galderen.lcmultithreaded.config.MultithreadingConfig;
import org.galderen.lcmultithreaded.logging.LCLogger;

/**
 * The noise, building and cache pools. ForkJoinPools, because tasks join nested tasks from inside pool threads.
 */
public class ThreadPoolManager {
    /**
     * These fields are replaced whole by createPools and nulled by shutdownNow. They are volatile
     * so a submitting thread sees the latest pool without taking the class lock.
     */
    private static volatile ForkJoinPool noisePool = null;
    private static volatile ForkJoinPool buildingPool = null;
    private static volatile ForkJoinPool cachePool = null;

    /**
     * Becomes true only after the pools exist, so isEnabled stays false during initialize and
     * tasks submitted then run on the caller.
     */
    private static volatile boolean initialized = false;
    private static volatile boolean disabled = false;
    private static volatile boolean maxPowerMode = false;
    private static volatile boolean lowPowerMode = false;
    private static volatile boolean liveStats = false;
    private static volatile boolean resourceLocksEnabled = true;
    /**
     * Not volatile: only the synchronized takeWarningStateChange reads and writes it.
     */
    private static boolean overloaded = false;

    /**
     * A submitted counter rises when submit receives a task. The completed counter rises in a
     * finally block, so a task that throws still counts as completed. The gap between the two is
     * work not yet finished.
     */
    private static final AtomicLong noiseSubmitted = new AtomicLong();
    private static final AtomicLong noiseCompleted = new AtomicLong();
    private static final AtomicLong buildingSubmitted = new AtomicLong();
    private static final AtomicLong buildingCompleted = new AtomicLong();
    private static final AtomicLong cacheSubmitted = new AtomicLong();
    private static final AtomicLong cacheCompleted = new AtomicLong();
    /**
     * Holds one monitor object per key for submitBuildingWithLock; an entry is added on first use
     * and never removed.
     */
    private static final ConcurrentHashMap<String, Object> resourceLocks = new ConcurrentHashMap<>();

    public static synchronized void initialize() {
        MultithreadingConfig.loadPermaConfig();
        maxPowerMode = MultithreadingConfig.PERMA_MAX_POWER;
        lowPowerMode = !maxPowerMode && MultithreadingConfig.PERMA_LOW_POWER;
        disabled = false;
        createPools();
        initialized = true;
        LCLogger.infoBox("Thread Pools Init",
            "System cores: " + getSystemCores(),
            "Noise threads: " + getNoisePoolParallelism(),
            "Building threads: " + getBuildingPoolParallelism(),
            "Cache threads: " + getCachePoolParallelism(),
            "Mode: " + (maxPowerMode ? "MAX POWER" : lowPowerMode ? "LOW POWER" : "NORMAL"));
    }

    // Builds the pools at the size the current mode asks for; the old pools finish their queued tasks and stop.
    private static synchronized void createPools() {
        // The old pools are read before the fields change and are shut down only after the new
        // ones are published. A submitter holding an old pool at shutdown gets
        // RejectedExecutionException, and submit then runs the task on the caller.
        ForkJoinPool oldNoise = noisePool;
        ForkJoinPool oldBuilding = buildingPool;
        ForkJoinPool oldCache = cachePool;
        noisePool = newPool("Noise", poolSize(MultithreadingConfig.NOISE_THREAD_COUNT));
        buildingPool = newPool("Building", poolSize(MultithreadingConfig.BUILDING_THREAD_COUNT));
        cachePool = newPool("Cache", poolSize(MultithreadingConfig.CACHE_THREAD_COUNT));
        if (oldNoise != null) oldNoise.shutdown();
        if (oldBuilding != null) oldBuilding.shutdown();
        if (oldCache != null) oldCache.shutdown();
    }

    /**
     * Examples: configured 6 gives 6, or 3 in low power. Configured 0 or a negative value becomes
     * 1. Configured 1 in low power halves to 0 and is raised back to 1. Max power ignores the
     * configured count.
     */
    private static int poolSize(int configured) {
        if (maxPowerMode) return getSystemCores();
        int threads = Math.max(1, configured);
        return lowPowerMode ? Math.max(1, threads / 2) : threads;
    }

    private static ForkJoinPool newPool(String name, int parallelism) {
        // Each pool has its own counter, which never resets. Threads are named LCMULTI-Noise-1,
        // LCMULTI-Noise-2 and so on, and replacement workers keep counting past the parallelism.
        AtomicInteger count = new AtomicInteger();
        return new ForkJoinPool(parallelism, pool -> {
            ForkJoinWorkerThread t = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
            t.setName("LCMULTI-" + name + "-" + count.incrementAndGet());
            return t;
        }, null, false);
    }

    public static int getSystemCores() {
        // A positive override wins. Otherwise 16 logical processors give 16, or 8 when physical
        // cores are asked for; 1 logical processor halves to 0 and is raised to 1.
        if (MultithreadingConfig.OVERRIDE_CORE_COUNT > 0) return MultithreadingConfig.OVERRIDE_CORE_COUNT;
        int logical = Runtime.getRuntime().availableProcessors();
        // Java only reports logical cores; assume two per physical core when physical ones are asked for
        return MultithreadingConfig.USE_LOGICAL_CORES ? logical : Math.max(1, logical / 2);
    }

    public static boolean isEnabled() {
        return initialized && !disabled && MultithreadingConfig.isThreadingEnabled();
    }

    /**
     * Leaves the pools running. submit checks isEnabled for each task, so work already queued
     * still runs on the pools.
     */
    public static void disable() {
        disabled = true;
        LCLogger.warn("Threading disabled: tasks now run on the calling thread");
    }

    public static synchronized void shutdownNow() {
        // Cleared first, so isEnabled turns false before the pools stop. Later submits find a null
        // pool and run on the caller until initialize runs again.
        initialized = false;
        for (ForkJoinPool pool : new ForkJoinPool[]{noisePool, buildingPool, cachePool}) {
            if (pool != null) pool.shutdownNow();
        }
        noisePool = null;
        buildingPool = null;
        cachePool = null;
        LCLogger.info("Thread pools shut down");
    }

    public static CompletableFuture<Void> submitNoise(Runnable task) {
        return submit(noisePool, noiseSubmitted, noiseCompleted, () -> {
            task.run();
            return null;
        });
    }

    public static <T> CompletableFuture<T> submitBuilding(Supplier<T> task) {
        return submit(buildingPool, buildingSubmitted, buildingCompleted, task);
    }

    public static <T> CompletableFuture<T> submitCache(Supplier<T> task) {
        return submit(cachePool, cacheSubmitted, cacheCompleted, task);
    }

    /**
     * Runs the task on the building pool, one at a time per key while resource locks are on.
     */
    public static <T> CompletableFuture<T> submitBuildingWithLock(String key, Supplier<T> task) {
        return submitBuilding(() -> {
            // The flag is read when the task starts on a worker, not when it is submitted, so
            // toggling it also affects tasks already queued.
            if (!resourceLocksEnabled) return task.get();
            // The monitor is held for the whole task, so a building worker can block on a busy
            // key. Tasks under different keys never wait on each other.
            synchronized (resourceLocks.computeIfAbsent(key, k -> new Object())) {
                return task.get();
            }
        });
    }

    private static <T> CompletableFuture<T> submit(ForkJoinPool pool, AtomicLong submitted, AtomicLong completed, Supplier<T> task) {
        // Counted before the pool check, so tasks that end up on the caller are counted too.
        submitted.incrementAndGet();
        Supplier<T> counted = () -> {
            try {
                return task.get();
            } finally {
                completed.incrementAndGet();
            }
        };
        // pool was read by the caller before this check, so it may be a pool that was just
        // replaced and shut down; the catch covers that.
        if (pool != null && isEnabled()) {
            try {
                return CompletableFuture.supplyAsync(counted, pool);
            } catch (RejectedExecutionException e) {
                LCLogger.debug("Pool rejected a task, running it on the caller: " + e.getMessage());
            }
        }
        try {
            // On the caller-thread path the task runs now. Any exception, after the finally has
            // counted it, becomes a failed future instead of being thrown at the submitter.
            return CompletableFuture.completedFuture(counted.get());
        } catch (Throwable t) {
            return CompletableFuture.failedFuture(t);
        }
    }

    public static synchronized void setMaxPowerMode(boolean enable, boolean perma) {
        // Enabling max power clears low power; disabling it leaves low power as it was. Without
        // perma, the next initialize reloads the perma flags and overwrites this setting.
        maxPowerMode = enable;
        if (enable) lowPowerMode = false;
        if (perma) {
            MultithreadingConfig.PERMA_MAX_POWER = enable;
            if (enable) MultithreadingConfig.PERMA_LOW_POWER = false;
            MultithreadingConfig.savePermaConfig();
        }
        if (initialized) createPools();
        LCLogger.info("Max power mode " + (enable ? "enabled" : "disabled") + (perma ? " (perma)" : ""));
    }

    public static synchronized void setLowPowerMode(boolean enable, boolean perma) {
        // Mirrors setMaxPowerMode: enabling low power clears max power, and only perma changes
        // survive the next initialize.
        lowPowerMode = enable;
        if (enable) maxPowerMode = false;
        if (perma) {
            MultithreadingConfig.PERMA_LOW_POWER = enable;
            if (enable) MultithreadingConfig.PERMA_MAX_POWER = false;
            MultithreadingConfig.savePermaConfig();
        }
        if (initialized) createPools();
        LCLogger.info("Low power mode " + (enable ? "enabled" : "disabled") + (perma ? " (perma)" : ""));
    }

    public static boolean isMaxPowerMode() {
        return maxPowerMode;
    }

    public static boolean isLowPowerMode() {
        return lowPowerMode;
    }

    /**
     * 1 once when the pools become overloaded, -1 once when they recover, else 0.
     */
    public static synchronized int takeWarningStateChange() {
        // Example: if no pool is overloaded after one was, this returns -1 and stores false; a
        // second call with nothing changed returns 0.
        boolean now = isOverloaded(noisePool) || isOverloaded(buildingPool) || isOverloaded(cachePool);
        if (now == overloaded) return 0;
        overloaded = now;
        return now ? 1 : -1;
    }

    // Overloaded: every thread busy and at least as many tasks again waiting
    private static boolean isOverloaded(ForkJoinPool pool) {
        // With parallelism 4, four active threads and four queued tasks count as overloaded; four
        // active threads and three queued tasks do not.
        return pool != null && pool.getActiveThreadCount() >= pool.getParallelism() && queued(pool) >= pool.getParallelism();
    }

    private static long queued(ForkJoinPool pool) {
        return pool == null ? 0 : pool.getQueuedTaskCount() + pool.getQueuedSubmissionCount();
    }

    private static int active(ForkJoinPool pool) {
        return pool == null ? 0 : pool.getActiveThreadCount();
    }

    private static int parallelism(ForkJoinPool pool) {
        return pool == null ? 0 : pool.getParallelism();
    }

    public static int getNoisePoolActiveThreads() {
        return active(noisePool);
    }

    public static int getBuildingPoolActiveThreads() {
        return active(buildingPool);
    }

    public static int getCachePoolActiveThreads() {
        return active(cachePool);
    }

    public static int getNoisePoolParallelism() {
        return parallelism(noisePool);
    }

    public static int getBuildingPoolParallelism() {
        return parallelism(buildingPool);
    }

    public static int getCachePoolParallelism() {
        return parallelism(cachePool);
    }

    public static long getNoisePoolQueuedTasks() {
        return queued(noisePool);
    }

    public static long getBuildingPoolQueuedTasks() {
        return queued(buildingPool);
    }

    public static long getCachePoolQueuedTasks() {
        return queued(cachePool);
    }

    public static int getTotalThreads() {
        return getNoisePoolParallelism() + getBuildingPoolParallelism() + getCachePoolParallelism();
    }

    public static long getNoiseTasksSubmitted() {
        return noiseSubmitted.get();
    }

    public static long getNoiseTasksCompleted() {
        return noiseCompleted.get();
    }

    public static long getBuildingTasksSubmitted() {
        return buildingSubmitted.get();
    }

    public static long getBuildingTasksCompleted() {
        return buildingCompleted.get();
    }

    public static long getCacheTasksSubmitted() {
        return cacheSubmitted.get();
    }

    public static long getCacheTasksCompleted() {
        return cacheCompleted.get();
    }

    public static void incrementNoiseSubmitted() {
        noiseSubmitted.incrementAndGet();
    }

    public static void incrementNoiseCompleted() {
        noiseCompleted.incrementAndGet();
    }

    public static void resetStats() {
        noiseSubmitted.set(0);
        noiseCompleted.set(0);
        buildingSubmitted.set(0);
        buildingCompleted.set(0);
        cacheSubmitted.set(0);
        cacheCompleted.set(0);
    }

    public static void setLiveStats(boolean enable) {
        liveStats = enable;
    }

    public static boolean isLiveStats() {
        return liveStats;
    }

    public static void setResourceLocksEnabled(boolean enable) {
        resourceLocksEnabled = enable;
        LCLogger.info("Resource locks " + (enable ? "enabled" : "disabled"));
    }

    public static boolean isResourceLocksEnabled() {
        return resourceLocksEnabled;
    }
}

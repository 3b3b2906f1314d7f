package org.galderen.lcmultithreaded.core;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A static ForkJoinPool plus submit/complete counters that also feed ThreadPoolManager's noise
 * counters.
 */
public class PlannerThreadPool {
    private static final ForkJoinPool pool;
    private static final AtomicLong tasksSubmitted = new AtomicLong(0);
    private static final AtomicLong tasksCompleted = new AtomicLong(0);

    static {
        // Never below 2: 2 cores gives 2, 8 gives 4, 12 gives 6. The pool is created on class load
        // and never shut down here.
        int parallel = Math.max(2, Runtime.getRuntime().availableProcessors() / 2);
        pool = new ForkJoinPool(parallel);
    }

    public static ForkJoinPool get() {
        return pool;
    }

    /**
     * Increment tasks submitted counter (for monitoring)
     */
    public static void incrementTaskSubmitted() {
        tasksSubmitted.incrementAndGet();
        // Also increment the central ThreadPoolManager counter
        ThreadPoolManager.incrementNoiseSubmitted();
    }

    /**
     * Increment tasks completed counter (for monitoring)
     */
    public static void incrementTaskCompleted() {
        tasksCompleted.incrementAndGet();
        // Also increment the central ThreadPoolManager counter
        ThreadPoolManager.incrementNoiseCompleted();
    }

    /**
     * Get total tasks submitted
     */
    public static long getTasksSubmitted() {
        return tasksSubmitted.get();
    }

    /**
     * Get total tasks completed
     */
    public static long getTasksCompleted() {
        return tasksCompleted.get();
    }

    /**
     * Get active thread count
     */
    public static int getActiveThreadCount() {
        return pool.getActiveThreadCount();
    }

    /**
     * Get queued task count
     */
    public static double getQueuedTaskCount() {
        // ForkJoinPool returns a long, which is widened to double here.
        return pool.getQueuedTaskCount();
    }

    /**
     * Get parallelism level
     */
    public static int getParallelism() {
        return pool.getParallelism();
    }

    /**
     * Reset statistics
     */
    public static void resetStats() {
        // Only these local counters are cleared. ThreadPoolManager's noise counters keep their
        // values.
        tasksSubmitted.set(0);
        tasksCompleted.set(0);
    }
}

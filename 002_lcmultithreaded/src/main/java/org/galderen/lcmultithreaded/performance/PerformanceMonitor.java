/*
 * Collects process-wide, thread-safe performance figures for chunk generation and named
 * operations, all kept in static atomics and concurrent maps shared by every caller. Each
 * recording method does nothing when monitoring is disabled in the config. Every hundredth
 * recorded chunk triggers a log of the chunk average, the chunk rate and the five costliest
 * operations.
 */
package org.galderen.lcmultithreaded.performance;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.galderen.lcmultithreaded.config.MultithreadingConfig;
import org.galderen.lcmultithreaded.logging.LCLogger;

public class PerformanceMonitor {
    private static final ConcurrentHashMap<String, AtomicLong> timings = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, AtomicInteger> counters = new ConcurrentHashMap<>();
    private static final AtomicLong totalChunksGenerated = new AtomicLong(0);
    private static final AtomicLong totalGenerationTime = new AtomicLong(0);

    public static void recordChunkGeneration(long timeNanos) {
        if (!MultithreadingConfig.ENABLE_PERFORMANCE_MONITORING) return;

        // Because incrementAndGet gives each call its own count, only one thread sees each
        // multiple of 100 and logs it.
        long chunks = totalChunksGenerated.incrementAndGet();
        totalGenerationTime.addAndGet(timeNanos);

        // Log stats every 100 chunks
        if (chunks % 100 == 0) {
            logPerformanceStats();
        }
    }

    public static void recordOperationTime(String operation, long timeNanos) {
        if (!MultithreadingConfig.ENABLE_PERFORMANCE_MONITORING) return;

        // computeIfAbsent makes concurrent first calls for one name share a single accumulator.
        timings.computeIfAbsent(operation, k -> new AtomicLong(0)).addAndGet(timeNanos);
    }

    public static void incrementCounter(String counter) {
        if (!MultithreadingConfig.ENABLE_PERFORMANCE_MONITORING) return;

        counters.computeIfAbsent(counter, k -> new AtomicInteger(0)).incrementAndGet();
    }

    public static void logPerformanceStats() {
        if (!MultithreadingConfig.ENABLE_PERFORMANCE_MONITORING) return;

        long chunks = totalChunksGenerated.get();
        long totalTime = totalGenerationTime.get();

        if (chunks > 0) {
            // Integer nanosecond division comes first, for example 250,000,000 ns over 100 chunks
            // gives 2,500,000 ns, which is 2.50 ms.
            double avgTimeMs = (totalTime / chunks) / 1_000_000.0;
            double chunksPerSecond = chunks / (totalTime / 1_000_000_000.0);
            LCLogger.info(String.format("Performance Stats - Chunks: %d, Avg Time: %.2fms, Rate: %.1f chunks/sec",
                         chunks, avgTimeMs, chunksPerSecond));
        }

        // Entries are ordered by total nanoseconds, largest first.
        timings.entrySet().stream()
                .sorted((e1, e2) -> Long.compare(e2.getValue().get(), e1.getValue().get()))
                .limit(5)
                .forEach(entry -> {
                    // Each operation's total is divided by the chunk count, not by its call count.
                    // Math.max keeps the divisor at least 1 when no chunks exist.
                    double avgMs = (entry.getValue().get() / 1_000_000.0) / Math.max(1, chunks);
                    LCLogger.info(String.format("  %s avg: %.2fms", entry.getKey(), avgMs));
                });
    }

    public static double getAverageChunkGenerationTime() {
        long chunks = totalChunksGenerated.get();
        return chunks > 0 ? (totalGenerationTime.get() / chunks) / 1_000_000.0 : 0.0;
    }

    public static long getTotalChunksGenerated() {
        return totalChunksGenerated.get();
    }

    /**
     * Unlike the recording methods, this runs whether or not monitoring is enabled.
     */
    public static void reset() {
        timings.clear();
        counters.clear();
        totalChunksGenerated.set(0);
        totalGenerationTime.set(0);
        LCLogger.info("Performance stats reset");
    }
}

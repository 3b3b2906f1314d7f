/*
 * Runs a task on the planner thread pool and blocks the caller until it finishes. It falls back to
 * a synchronous supplier when the wait is interrupted or the task throws.
 */
package org.galderen.lcmultithreaded.async;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import org.galderen.lcmultithreaded.core.PlannerThreadPool;
import org.galderen.lcmultithreaded.logging.LCLogger;

public class PlannerAnalyzerAsyncUtil {

    public static <T> T runAsyncWithFallback(Callable<T> task, Supplier<T> fallback) {
        try {
            PlannerThreadPool.incrementTaskSubmitted();
            LCLogger.debug("Submitting task to Planner thread pool");

            // The completed counter rises on success and on failure alike; a submission the pool
            // rejects is not caught here, so it propagates to the caller and leaves the submitted
            // count one ahead.
            return CompletableFuture.supplyAsync(() -> {
                try {
                    T result = task.call();
                    PlannerThreadPool.incrementTaskCompleted();
                    LCLogger.debug("Planner task completed successfully");
                    return result;
                } catch (Exception e) {
                    PlannerThreadPool.incrementTaskCompleted();
                    LCLogger.warn("Planner task failed: " + e.getMessage());
                    throw new RuntimeException(e);
                }
            }, PlannerThreadPool.get()).get();
        } catch (InterruptedException | ExecutionException e) {
            LCLogger.warn("Planner task interrupted/execution exception, falling back to sync: " + e.getMessage());
            return fallback.get();
        }
    }
}

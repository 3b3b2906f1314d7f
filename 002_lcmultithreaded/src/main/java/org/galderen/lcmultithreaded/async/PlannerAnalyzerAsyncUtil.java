package org.galderen.lcmultithreaded.async;

import java.util.concurrent.Callable;

import org.galderen.lcmultithreaded.logging.LCLogger;

public class PlannerAnalyzerAsyncUtil {

    public static <T> T runAsyncWithFallback(Callable<T> task, java.util.function.Supplier<T> fallback) {
        try {
            org.galderen.lcmultithreaded.core.PlannerThreadPool.incrementTaskSubmitted();
            LCLogger.debug("Submitting task to Planner thread pool");

            return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
                try {
                    T result = task.call();
                    org.galderen.lcmultithreaded.core.PlannerThreadPool.incrementTaskCompleted();
                    LCLogger.debug("Planner task completed successfully");
                    return result;
                } catch (Exception e) {
                    org.galderen.lcmultithreaded.core.PlannerThreadPool.incrementTaskCompleted();
                    LCLogger.warn("Planner task failed: " + e.getMessage());
                    throw new RuntimeException(e);
                }
            }, org.galderen.lcmultithreaded.core.PlannerThreadPool.get()).get();
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            LCLogger.warn("Planner task interrupted/execution exception, falling back to sync: " + e.getMessage());
            return fallback.get();
        }
    }
}

/*
 * Runs work on a caller-given executor, and runs a fallback or the task itself on the calling
 * thread when the async path fails.
 */
package org.galderen.lcmultithreaded.async;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.galderen.lcmultithreaded.logging.LCLogger;

public class AsyncUtil {
    public static <T> T runAsyncWithFallback(Supplier<T> task, Supplier<T> fallback, Executor executor) {
        try {
            Future<T> future = CompletableFuture.supplyAsync(task, executor);
            // Blocks the caller for up to five seconds. A timeout, an interruption, a rejected
            // submission or an exception from the task all reach the catch below.
            return future.get(5, TimeUnit.SECONDS);

        } catch (Exception e) {

            LCLogger.warn("Async task failed, running fallback: " + e.getMessage());

            return fallback.get();
        }
    }

    public static void runAsync(Runnable task, Executor executor) {
        try {
            executor.execute(task);
        } catch (Exception e) {
            LCLogger.warn("Async runnable failed: " + e.getMessage());
            // Reached only when execute itself throws, so the task then runs on the calling
            // thread.
            task.run();
        }
    }
}

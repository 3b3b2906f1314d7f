/*
 * Checks how ThreadPoolManager sizes its noise, building and cache pools under max and low power,
 * how perma modes are saved and reloaded, and how the warning state is reported. It also checks
 * how AsyncManager handles a failed precomputation and that disabled pools run work on the caller.
 * setUp deletes any saved config, fixes the core count at 6 and each pool at 2 threads, then
 * initializes. tearDown shuts the pools down and restores the thread counts captured at class
 * load.
 */
package org.galderen.lcmultithreaded.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.galderen.lcmultithreaded.config.MultithreadingConfig;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.util.ChunkCoord;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ThreadPoolManagerTest {
    private static final File CONFIG = new File("config", "multithreaded_config.json");
    /**
     * Captured before setUp overwrites the counts, so tearDown can restore them.
     */
    private static final int[] CONFIGURED = {MultithreadingConfig.NOISE_THREAD_COUNT,
        MultithreadingConfig.BUILDING_THREAD_COUNT, MultithreadingConfig.CACHE_THREAD_COUNT};

    @BeforeEach
    void setUp() {
        cleanConfig();
        // A fixed core count of 6 makes the max-power pool sizes predictable.
        MultithreadingConfig.OVERRIDE_CORE_COUNT = 6;
        MultithreadingConfig.NOISE_THREAD_COUNT = 2;
        MultithreadingConfig.BUILDING_THREAD_COUNT = 2;
        MultithreadingConfig.CACHE_THREAD_COUNT = 2;
        ThreadPoolManager.initialize();
    }

    @AfterEach
    void tearDown() {
        ThreadPoolManager.shutdownNow();
        MultithreadingConfig.OVERRIDE_CORE_COUNT = 0;
        MultithreadingConfig.NOISE_THREAD_COUNT = CONFIGURED[0];
        MultithreadingConfig.BUILDING_THREAD_COUNT = CONFIGURED[1];
        MultithreadingConfig.CACHE_THREAD_COUNT = CONFIGURED[2];
        cleanConfig();
    }

    private static void cleanConfig() {
        CONFIG.delete();
        CONFIG.getParentFile().delete(); // only if empty
        MultithreadingConfig.PERMA_MAX_POWER = false;
        MultithreadingConfig.PERMA_LOW_POWER = false;
    }

    private static void assertPools(int each) {
        assertEquals(each, ThreadPoolManager.getNoisePoolParallelism());
        assertEquals(each, ThreadPoolManager.getBuildingPoolParallelism());
        assertEquals(each, ThreadPoolManager.getCachePoolParallelism());
    }

    @Test
    void powerModesResizePoolsAndClearEachOther() {
        assertPools(2);
        ThreadPoolManager.setMaxPowerMode(true, false);
        // Max power sizes each pool to the 6 cores, so three pools of 6 make 18 threads.
        assertPools(6);
        assertEquals(18, ThreadPoolManager.getTotalThreads());
        // Low power drops every pool to one thread and turns max power off; turning max on again
        // turns low off, and turning max off returns the pools to 2.
        ThreadPoolManager.setLowPowerMode(true, false);
        assertFalse(ThreadPoolManager.isMaxPowerMode());
        assertPools(1);
        ThreadPoolManager.setMaxPowerMode(true, false);
        assertFalse(ThreadPoolManager.isLowPowerMode());
        ThreadPoolManager.setMaxPowerMode(false, false);
        assertPools(2);
        assertFalse(CONFIG.exists(), "non-perma modes are not saved");
    }

    @Test
    void permaModeSurvivesReload() {
        ThreadPoolManager.setMaxPowerMode(true, true);
        assertTrue(CONFIG.exists());
        // After this reset, only the saved file can bring max power back on initialize.
        MultithreadingConfig.PERMA_MAX_POWER = false; // as in a fresh JVM
        ThreadPoolManager.initialize();
        assertTrue(ThreadPoolManager.isMaxPowerMode());
        assertPools(6);

        ThreadPoolManager.setLowPowerMode(true, true);
        // On reload the saved low-power setting is restored and max power stays off, so the file
        // written by setLowPowerMode no longer turns max power on.
        MultithreadingConfig.PERMA_LOW_POWER = false;
        ThreadPoolManager.initialize();
        assertTrue(ThreadPoolManager.isLowPowerMode());
        assertFalse(ThreadPoolManager.isMaxPowerMode());
        assertPools(1);
    }

    @Test
    void warningStateChangesOnceEachWay() {
        CountDownLatch started = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);
        List<CompletableFuture<Void>> tasks = new ArrayList<>();
        // Four tasks on a two-thread pool: two run and block on release, and two wait in the
        // queue.
        for (int i = 0; i < 4; i++) {
            tasks.add(ThreadPoolManager.submitNoise(() -> {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }));
        }
        try {
            // Once both threads are busy, the first call reports 1, a change into the warning
            // state, and the next call reports 0 because nothing has changed since.
            assertTrue(started.await(5, TimeUnit.SECONDS));
            assertEquals(1, ThreadPoolManager.takeWarningStateChange());
            assertEquals(0, ThreadPoolManager.takeWarningStateChange());
        } catch (InterruptedException e) {
            fail(e);
        } finally {
            // Released in finally so the blocked tasks end even when an assertion fails; otherwise
            // the join below would wait forever.
            release.countDown();
        }
        tasks.forEach(CompletableFuture::join);
        // After all tasks finish, -1 reports the change back out of the warning state, once.
        assertEquals(-1, ThreadPoolManager.takeWarningStateChange());
        assertEquals(0, ThreadPoolManager.takeWarningStateChange());
    }

    @Test
    void failedPrecomputationFailsItsFutureAndTheBlockingCallComputesOnTheCaller() {
        PrecomputedData data = new PrecomputedData(null, null, null);
        // The compute function succeeds on any thread whose name does not start with LCMULTI- and
        // throws on pool threads after 100 ms, so getting data back shows the blocking call fell
        // back to computing on the calling thread.
        assertSame(data, AsyncManager.getPrecomputedOrCompute(new ChunkCoord("test", 1, 1), c -> {
            if (!Thread.currentThread().getName().startsWith("LCMULTI-")) return data;
            try {
                Thread.sleep(100); // fail once the future's stages are in place
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException("worker failed");
        }));
        CompletableFuture<PrecomputedData> pending = new CompletableFuture<>();
        // The async call returns a future that fails once the supplied pending future fails; get
        // wraps that failure in an ExecutionException.
        CompletableFuture<PrecomputedData> future = AsyncManager.getOrStartPrecomputationAsync(new ChunkCoord("test", 2, 2), c -> pending);
        pending.completeExceptionally(new IllegalStateException("compute failed"));
        assertThrows(ExecutionException.class, future::get);
    }

    @Test
    void disabledRunsTasksOnTheCaller() {
        Thread caller = Thread.currentThread();
        // With the pools enabled, the task runs on another thread.
        assertNotEquals(caller, ThreadPoolManager.submitBuilding(Thread::currentThread).join());

        ThreadPoolManager.disable();
        assertFalse(ThreadPoolManager.isEnabled());
        // With the pools disabled, the task runs on the caller during submit, so the future is
        // already done.
        CompletableFuture<Thread> ran = ThreadPoolManager.submitCache(Thread::currentThread);
        assertTrue(ran.isDone());
        assertEquals(caller, ran.join());

        // After shutdownNow, the noise pool also runs the task on the caller before returning.
        ThreadPoolManager.shutdownNow(); // never initialized is the same path
        Thread[] noiseThread = new Thread[1];
        assertTrue(ThreadPoolManager.submitNoise(() -> noiseThread[0] = Thread.currentThread()).isDone());
        assertEquals(caller, noiseThread[0]);
    }
}

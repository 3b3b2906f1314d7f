/*
 * Runs a periodic warmup around every online player. A single daemon scheduler thread fires tick,
 * which does nothing while ThreadPoolManager is disabled or AsyncManager is not initialized.
 * Otherwise it queues work on the server thread. That work builds a ChunkCoord from each player's
 * chunk and asks AsyncManager to precompute the square around it. It then prunes AsyncManager's
 * cache to a slightly larger square. The warmup computation sends trivial tasks to the noise,
 * building and cache pools and returns an empty PrecomputedData.
 */
package org.galderen.lcmultithreaded.core;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

import org.galderen.lcmultithreaded.config.MultithreadingConfig;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.util.ChunkCoord;

public class PlayerPreloader {
    /**
     * As a daemon thread, it does not keep the JVM alive after the server stops.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "LCMULTI-Preloader");
        t.setDaemon(true);
        return t;
    });
    private static volatile boolean started = false;
    private static ScheduledFuture<?> task = null;

    public static void start(MinecraftServer server) {
        if (started) return;
        started = true;
        // With the default CLEANUP_INTERVAL_SECONDS of 60, the first tick runs 5 seconds after
        // start and then every 60 seconds. Any value below 10 is raised to 10.
        int period = Math.max(10, MultithreadingConfig.CLEANUP_INTERVAL_SECONDS);
        task = scheduler.scheduleAtFixedRate(() -> tick(server), 5, period, TimeUnit.SECONDS);
        LCLogger.info("Player preloader started (period=" + period + "s)");
    }

    public static void stop() {
        try {
            // Only the task stops: the scheduler serves the next server started in this game
            if (task != null) task.cancel(true);
        } catch (Throwable ignored) {}
        // Resetting the flag allows a later start call to schedule a new task bound to a new
        // server.
        started = false;
        LCLogger.info("Player preloader stopped");
    }

    private static void tick(MinecraftServer server) {
        if (server == null) return;
        if (!ThreadPoolManager.isEnabled() || !AsyncManager.isInitialized()) {
            return;
        }
        // Schedule on the server thread for safe world access
        server.execute(() -> {
            // The scheduler thread does not wait for this block; it only queues it.
            try {
                for (ServerLevel level : server.m_129785_()) {
                    for (ServerPlayer player : level.m_6907_()) {
                        ChunkPos cp = player.m_146902_();
                        // Derive a dimension id string for ChunkCoord
                        String dim = "overworld";
                        try {
                            try {
                                // Resolve the dimension key reflectively
                                Method dimensionMethod = level.getClass().getMethod("m_46472_");
                                Object dimensionKey = dimensionMethod.invoke(level);
                                if (dimensionKey != null) {
                                    try {
                                        Method locationMethod = dimensionKey.getClass().getMethod("m_135782_");
                                        Object location = locationMethod.invoke(dimensionKey);
                                        // If the inner method is missing or returns null, the
                                        // key's own toString is used instead.
                                        if (location != null) dim = location.toString(); else dim = dimensionKey.toString();
                                    } catch (Throwable ignored) {
                                        dim = dimensionKey.toString();
                                    }
                                }
                            } catch (Throwable ignored) {}
                        } catch (Throwable ignored) {}
                        ChunkCoord center = new ChunkCoord(dim, cp.f_45578_, cp.f_45579_);
                        // Submit precompute tasks (opportunistic warmup)
                        AsyncManager.precomputeSurrounding(center, c -> computeWarmup(level, c));
                        // Periodic cleanup to keep caches bounded
                        AsyncManager.cleanupOldEntries(center, MultithreadingConfig.PRECOMPUTE_RADIUS + 2);
                    }
                }
            } catch (Throwable t) {
                // An exception stops the loop, so the remaining players are skipped until the next
                // tick.
                LCLogger.warn("Preloader tick error: " + t.getMessage());
            }
        });
    }

    /**
     * This runs on the building pool through AsyncManager.getOrStartPrecomputation and blocks that
     * thread while it waits on the other pools.
     */
    private static PrecomputedData computeWarmup(ServerLevel level, ChunkCoord c) {
        // Best-effort warmup; returns a small empty precomputed data bundle.
        try {
            // Opportunistic async tasks to touch the pools
            ThreadPoolManager.submitNoise(() -> {})
                .get(100, TimeUnit.MILLISECONDS);
            // Each get waits at most 100 ms, about 300 ms in total per coordinate. Timeouts and
            // task failures are swallowed by the catch below.
            ThreadPoolManager.submitBuilding(() -> null)
                .get(100, TimeUnit.MILLISECONDS);
            ThreadPoolManager.submitCache(() -> null)
                .get(100, TimeUnit.MILLISECONDS);
        } catch (Exception ignored) {}
        return new PrecomputedData(
            new PrecomputedData.NoiseData(new double[0][0], new double[0][0], 64),
            new PrecomputedData.BuildingData(0, false, "", new PrecomputedData.HeightData(0, 256, 64)),
            new PrecomputedData.CacheData()
        );
    }
}

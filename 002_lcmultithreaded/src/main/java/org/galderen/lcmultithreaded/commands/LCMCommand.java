/*
 * Registers the /lcmultithreaded command tree and handles its subcommands. Most handlers forward
 * to ThreadPoolManager, CacheManager, PrecomputedDataSpillStore or MultithreadingConfig and answer
 * with a styled chat message. Live stats share static state: a set of subscribed player UUIDs, one
 * scheduled task on a daemon thread, and three five-slot ring buffers of active-thread samples.
 * Once a second the task records a sample and takes any pending warning change, then moves to the
 * server's executor to send each subscribed player a boxed panel. getStatsLines builds that panel
 * from pool counters and the ring buffers, and the component helpers at the end format it.
 */
package org.galderen.lcmultithreaded.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

import org.galderen.lcmultithreaded.cache.CacheManager;
import org.galderen.lcmultithreaded.cache.PrecomputedDataSpillStore;
import org.galderen.lcmultithreaded.config.MultithreadingConfig;
import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.util.ChunkCoord;

/**
 * Holds only static state and static methods, so one live-stats task and one sample history are
 * shared by every command source in the JVM.
 */
public class LCMCommand {


    /**
     * Removing the last subscriber cancels the repeating task. Only the subscriber set and the
     * task are touched here; the ThreadPoolManager live flag and its counters are left as they
     * are.
     */
    public static void removeLiveStatsPlayer(UUID uuid) {
        liveStatsPlayers.remove(uuid);
        if (liveStatsPlayers.isEmpty()) stopLiveStatsTask();
    }

    /**
     * A concurrent set is used because command handlers change it while the scheduler thread and
     * the server-thread callback iterate or test it.
     */
    private static final Set<UUID> liveStatsPlayers = ConcurrentHashMap.newKeySet();
    /**
     * A single thread means two live-stats ticks never run at once. The daemon flag keeps this
     * thread from holding the JVM open at shutdown.
     */
    private static final ScheduledExecutorService liveStatsScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "LCM-LiveStats");
        t.setDaemon(true);
        return t;
    });
    /**
     * Null, cancelled or done all mean that no live task is running, and startLiveStatsTask checks
     * for each of them.
     */
    private static ScheduledFuture<?> liveStatsTask = null;


    /**
     * The three arrays are ring buffers holding one active-thread sample per pool. historyIdx is
     * the next slot to overwrite, so the window spans the last five samples.
     */
    private static final int PEAK_WINDOW_SECONDS = 5;
    private static final int[] noiseActiveHistory = new int[PEAK_WINDOW_SECONDS];
    private static final int[] buildingActiveHistory = new int[PEAK_WINDOW_SECONDS];
    private static final int[] cacheActiveHistory = new int[PEAK_WINDOW_SECONDS];
    private static int historyIdx = 0;

    /**
     * Synchronized so that the three writes and the index advance happen together. Example: with
     * historyIdx at 4 the samples go into slot 4 and the index wraps to 0.
     */
    private static synchronized void updatePeakHistory() {
        noiseActiveHistory[historyIdx] = ThreadPoolManager.getNoisePoolActiveThreads();
        buildingActiveHistory[historyIdx] = ThreadPoolManager.getBuildingPoolActiveThreads();
        cacheActiveHistory[historyIdx] = ThreadPoolManager.getCachePoolActiveThreads();
        historyIdx = (historyIdx + 1) % PEAK_WINDOW_SECONDS;
    }

    /**
     * Starting at 0 means negative samples never count, and an empty array yields 0.
     */
    private static int getPeak(int[] arr) {
        int max = 0;
        for (int v : arr) if (v > max) max = v;
        return max;
    }

    /**
     * Slots that have not been filled yet still hold 0 and pull the average down. Example: samples
     * [2,4,0,0,0] average to 1.2, which getStatsLines later rounds to 1. The length guard only
     * matters for an empty array.
     */
    private static double getAvg(int[] arr) {
        int sum = 0;
        for (int v : arr) sum += v;
        return arr.length > 0 ? (double) sum / arr.length : 0.0;
    }

    /**
     * Schedules a new task only when none is running. The lambda captures the first caller's
     * source, and later callers' sources are ignored while that task lives. It starts at once and
     * repeats every second.
     */
    private static void startLiveStatsTask(CommandSourceStack source) {
        if (liveStatsTask == null || liveStatsTask.isCancelled() || liveStatsTask.isDone()) {
            liveStatsTask = liveStatsScheduler.scheduleAtFixedRate(() -> {
                // The sample is taken even when no one is subscribed, so the history keeps moving
                // until the task is cancelled.
                updatePeakHistory();
                if (liveStatsPlayers.isEmpty()) return;
                // The warning change is taken once per tick and the same value goes to every
                // player, so each subscriber sees a given transition once.
                int warningStateChange = ThreadPoolManager.takeWarningStateChange();
                // Players and their chat belong to the server thread
                source.m_81377_().execute(() -> {
                    // Iterating the concurrent set tolerates adds and removes made while the loop
                    // runs. Lookups that return null are skipped instead of removed.
                    for (UUID uuid : liveStatsPlayers) {
                        ServerPlayer player = source.m_81377_().m_6846_().m_11259_(uuid);
                        if (player != null) sendLiveStats(player, warningStateChange);
                    }
                });
            }, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * cancel(false) lets a tick that is already running finish. Clearing the field lets
     * startLiveStatsTask schedule a fresh task later.
     */
    private static void stopLiveStatsTask() {
        if (liveStatsTask != null) {
            liveStatsTask.cancel(false);
            liveStatsTask = null;
        }
    }

    /**
     * getStatsLines runs once per player on each tick, so every recipient's panel is built from
     * fresh counter reads.
     */
    private static void sendLiveStats(ServerPlayer player, int warningStateChange) {
        MutableComponent[] lines = getStatsLines();
        LCLogger.debug(String.format("[LiveStats] Noise: %d/%d, Building: %d/%d, Cache: %d/%d",
            ThreadPoolManager.getNoisePoolActiveThreads(), ThreadPoolManager.getNoisePoolParallelism(),
            ThreadPoolManager.getBuildingPoolActiveThreads(), ThreadPoolManager.getBuildingPoolParallelism(),
            ThreadPoolManager.getCachePoolActiveThreads(), ThreadPoolManager.getCachePoolParallelism()));
        // A value of 1 sends the slowdown warning and -1 sends the recovery notice. Any other
        // value sends nothing. A failure here is swallowed so that the stats panel below is still
        // sent.
        try {
            if (warningStateChange == 1) {
                player.m_213846_(styledError("Performance", "Worldgen slowed: high CPU load detected"));
            } else if (warningStateChange == -1) {
                player.m_213846_(styledInfo("Performance", "Worldgen load back to normal"));
            }
        } catch (Throwable ignored) {}
        player.m_213846_(boxed("Thread Pools (Live)", lines));
    }

    /**
     * Builds the stats panel as eleven lines in a fixed order. Each pool's shown load combines
     * live counters with the peak and average of its ring buffer.
     */
    private static MutableComponent[] getStatsLines() {
        // While live stats run, their task samples the history once a second
        if (liveStatsTask == null) updatePeakHistory();
        int noise = ThreadPoolManager.getNoisePoolActiveThreads();
        int building = ThreadPoolManager.getBuildingPoolActiveThreads();
        int cache = ThreadPoolManager.getCachePoolActiveThreads();
        int noiseMax = ThreadPoolManager.getNoisePoolParallelism();
        int buildingMax = ThreadPoolManager.getBuildingPoolParallelism();
        int cacheMax = ThreadPoolManager.getCachePoolParallelism();
        // A pool that reports zero or negative parallelism falls back to its configured thread
        // count, floored at 1, so barStat always gets a positive maximum. Example: a configured
        // count of 0 becomes 1.
        if (noiseMax <= 0) noiseMax = Math.max(1, MultithreadingConfig.NOISE_THREAD_COUNT);
        if (buildingMax <= 0) buildingMax = Math.max(1, MultithreadingConfig.BUILDING_THREAD_COUNT);
        if (cacheMax <= 0) cacheMax = Math.max(1, MultithreadingConfig.CACHE_THREAD_COUNT);
        int total = noise + building + cache;
        int systemCores = ThreadPoolManager.getSystemCores();
        int totalThreads = ThreadPoolManager.getTotalThreads();
        // When no total is reported, the sum of the three pool maximums stands in. Example: 4 + 2
        // + 2 gives 8.
        if (totalThreads <= 0) totalThreads = noiseMax + buildingMax + cacheMax;
        boolean live = ThreadPoolManager.isLiveStats();
        long noiseSub = ThreadPoolManager.getNoiseTasksSubmitted();
        long noiseDone = ThreadPoolManager.getNoiseTasksCompleted();
        long buildingSub = ThreadPoolManager.getBuildingTasksSubmitted();
        long buildingDone = ThreadPoolManager.getBuildingTasksCompleted();
        long cacheSub = ThreadPoolManager.getCacheTasksSubmitted();
        long cacheDone = ThreadPoolManager.getCacheTasksCompleted();
        int noisePeak = getPeak(noiseActiveHistory);
        int buildingPeak = getPeak(buildingActiveHistory);
        int cachePeak = getPeak(cacheActiveHistory);
        double noiseAvg = getAvg(noiseActiveHistory);
        double buildingAvg = getAvg(buildingActiveHistory);
        double cacheAvg = getAvg(cacheActiveHistory);
        // Displayed load is the highest of recent average, active threads and queued tasks (capped at pool size)
        int noiseQueued = Math.min(noiseMax, Math.max(0, (int) Math.ceil(ThreadPoolManager.getNoisePoolQueuedTasks())));
        int buildingQueued = Math.min(buildingMax, Math.max(0, (int) Math.ceil(ThreadPoolManager.getBuildingPoolQueuedTasks())));
        int cacheQueued = Math.min(cacheMax, Math.max(0, (int) Math.ceil(ThreadPoolManager.getCachePoolQueuedTasks())));
        // The average is rounded before the comparison, so a 2.5 average counts as 3.
        int noiseValue = Math.max((int) Math.round(noiseAvg), Math.max(noise, noiseQueued));
        int buildingValue = Math.max((int) Math.round(buildingAvg), Math.max(building, buildingQueued));
        int cacheValue = Math.max((int) Math.round(cacheAvg), Math.max(cache, cacheQueued));
        LCLogger.debug(String.format("[Stats] Noise active=%d avg=%.2f queued=%d display=%d max=%d peak=%d | Building active=%d avg=%.2f queued=%d display=%d max=%d peak=%d | Cache active=%d avg=%.2f queued=%d display=%d max=%d peak=%d",
            noise, noiseAvg, noiseQueued, noiseValue, noiseMax, noisePeak,
            building, buildingAvg, buildingQueued, buildingValue, buildingMax, buildingPeak,
            cache, cacheAvg, cacheQueued, cacheValue, cacheMax, cachePeak));
        // Each pool bar carries its five-sample peak in a darker shade. The "Live stats" line
        // reflects the flag in ThreadPoolManager and does not check whether the task is running.
        return new MutableComponent[] {
            kv("System cores", String.valueOf(systemCores), ChatFormatting.GOLD),
            kv("Total threads", String.valueOf(totalThreads), ChatFormatting.AQUA),
            barStat("Noise Pool", noiseValue, noiseMax, ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_(" (peak: " + noisePeak + ")").m_130940_(ChatFormatting.DARK_AQUA)),
            kv("Noise tasks", noiseDone + "/" + noiseSub, ChatFormatting.GRAY),
            barStat("Building Pool", buildingValue, buildingMax, ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_(" (peak: " + buildingPeak + ")").m_130940_(ChatFormatting.GOLD)),
            kv("Building tasks", buildingDone + "/" + buildingSub, ChatFormatting.GRAY),
            barStat("Cache Pool", cacheValue, cacheMax, ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(" (peak: " + cachePeak + ")").m_130940_(ChatFormatting.DARK_GREEN)),
            kv("Cache tasks", cacheDone + "/" + cacheSub, ChatFormatting.GRAY),
            kv("Active Threads", String.valueOf(total), total > 0 ? ChatFormatting.GREEN : ChatFormatting.YELLOW),
            kv("Live stats", live ? "ENABLED" : "DISABLED", live ? ChatFormatting.GREEN : ChatFormatting.RED)
        };
    }

    /**
     * Every subcommand sits under one root node that is gated by a requires predicate on the
     * source with the value 2. The bare root and "help" both show help. maxpower and lowpower take
     * on|off with an optional perma, and alone they report status. "stats" and "stats live" with
     * no argument both show the panel once. "cache evict" takes a radius limited to 1 through 16.
     * "warn" has no executor of its own and needs "singleplayer".
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("lcmultithreaded")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("maxpower")
                    .then(Commands.m_82127_("on")
                        .then(Commands.m_82127_("perma")
                            .executes(ctx -> setMaxPower(ctx, true, true)))
                        .executes(ctx -> setMaxPower(ctx, true, false)))
                    .then(Commands.m_82127_("off")
                        .then(Commands.m_82127_("perma")
                            .executes(ctx -> setMaxPower(ctx, false, true)))
                        .executes(ctx -> setMaxPower(ctx, false, false)))
                    .executes(LCMCommand::showMaxPowerStatus))
                .then(Commands.m_82127_("lowpower")
                    .then(Commands.m_82127_("on")
                        .then(Commands.m_82127_("perma")
                            .executes(ctx -> setLowPower(ctx, true, true)))
                        .executes(ctx -> setLowPower(ctx, true, false)))
                    .then(Commands.m_82127_("off")
                        .then(Commands.m_82127_("perma")
                            .executes(ctx -> setLowPower(ctx, false, true)))
                        .executes(ctx -> setLowPower(ctx, false, false)))
                    .executes(LCMCommand::showLowPowerStatus))
                .then(Commands.m_82127_("stats")
                    .then(Commands.m_82127_("live")
                        .then(Commands.m_82127_("on").executes(ctx -> setLiveStats(ctx, true)))
                        .then(Commands.m_82127_("off").executes(ctx -> setLiveStats(ctx, false)))
                        .executes(LCMCommand::showStats))
                    .executes(LCMCommand::showStats))
                .then(Commands.m_82127_("cache")
                    .then(Commands.m_82127_("clear").executes(LCMCommand::clearCaches))
                    .then(Commands.m_82127_("wipeDisk").executes(LCMCommand::wipeDiskCache))
                    .then(Commands.m_82127_("path").executes(LCMCommand::cachePath))
                    .then(Commands.m_82127_("evict")
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 16))
                            .executes(LCMCommand::evictCachesAroundPlayer)))
                    .then(Commands.m_82127_("stats").executes(LCMCommand::cacheStats)))
                .then(Commands.m_82127_("help").executes(LCMCommand::showHelp))
                .then(Commands.m_82127_("warn")
                    .then(Commands.m_82127_("singleplayer")
                        .then(Commands.m_82127_("on").executes(ctx -> setWarnSingleplayer(ctx, true)))
                        .then(Commands.m_82127_("off").executes(ctx -> setWarnSingleplayer(ctx, false)))
                        .executes(LCMCommand::showWarnStatus)))
                .then(Commands.m_82127_("locks")
                    .then(Commands.m_82127_("on").executes(ctx -> setLocks(ctx, true)))
                    .then(Commands.m_82127_("off").executes(ctx -> setLocks(ctx, false)))
                    .executes(LCMCommand::showLocksStatus))
                .executes(LCMCommand::showHelp)
        );
    }

    /**
     * The perma flag is passed through to ThreadPoolManager, and the reply appends "(PERMA)" when
     * it is set. Every handler returns 1 on success, which is Brigadier's result count.
     */
    private static int setMaxPower(CommandContext<CommandSourceStack> ctx, boolean enable, boolean perma) {
        ThreadPoolManager.setMaxPowerMode(enable, perma);
        ctx.getSource().m_288197_(() -> styledInfo("MaxPower", "Max power mode " + (enable ? "ENABLED" : "DISABLED") + (perma ? " (PERMA)" : "")), true);
        return 1;
    }
    private static int showMaxPowerStatus(CommandContext<CommandSourceStack> ctx) {
        boolean enabled = ThreadPoolManager.isMaxPowerMode();
        ctx.getSource().m_288197_(() -> styledInfo("MaxPower", "Max power mode is currently " + (enabled ? "ENABLED" : "DISABLED")), false);
        return 1;
    }

    private static int setLowPower(CommandContext<CommandSourceStack> ctx, boolean enable, boolean perma) {
        ThreadPoolManager.setLowPowerMode(enable, perma);
        ctx.getSource().m_288197_(() -> styledInfo("LowPower", "Low power mode " + (enable ? "ENABLED" : "DISABLED") + (perma ? " (PERMA)" : "")), true);
        return 1;
    }
    private static int showLowPowerStatus(CommandContext<CommandSourceStack> ctx) {
        boolean enabled = ThreadPoolManager.isLowPowerMode();
        ctx.getSource().m_288197_(() -> styledInfo("LowPower", "Low power mode is currently " + (enabled ? "ENABLED" : "DISABLED")), false);
        return 1;
    }

    /**
     * Looking up the player throws for sources that are not players; those get an error and a
     * result of 0. Turning on subscribes the player and makes sure the task runs. Turning off
     * removes the player, and if the set is now empty it stops the task and resets the pool
     * counters. This also happens when the player was never subscribed.
     */
    private static int setLiveStats(CommandContext<CommandSourceStack> ctx, boolean enable) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            ctx.getSource().m_81352_(styledError("Stats", "Player-only command"));
            return 0;
        }
        UUID uuid = player.m_20148_();
        if (enable) {
            liveStatsPlayers.add(uuid);
            startLiveStatsTask(ctx.getSource());
        } else {
            liveStatsPlayers.remove(uuid);
            if (liveStatsPlayers.isEmpty()) {
                stopLiveStatsTask();
                ThreadPoolManager.resetStats();
            }
        }
        // After either branch, the live flag in ThreadPoolManager is set to match whether anyone
        // is still subscribed.
        ThreadPoolManager.setLiveStats(!liveStatsPlayers.isEmpty());
        ctx.getSource().m_288197_(() -> styledInfo("Stats", "Live stats " + (enable ? "ENABLED" : "DISABLED")), true);
        return 1;
    }

    /**
     * The lines are built eagerly, before the supplier runs. Because no live task is running, the
     * call also adds one sample to the history.
     */
    private static int showStats(CommandContext<CommandSourceStack> ctx) {
        MutableComponent[] lines = getStatsLines();
        ctx.getSource().m_288197_(() -> boxed("Thread Pools", lines), false);
        return 1;
    }

    private static int clearCaches(CommandContext<CommandSourceStack> ctx) {
        CacheManager.clearAllCaches();
        ctx.getSource().m_288197_(() -> styledSuccess("Cache", "All caches cleared"), true);
        return 1;
    }

    /**
     * Like setLiveStats, this command only works for players, and other sources get result 0.
     */
    private static int evictCachesAroundPlayer(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            ctx.getSource().m_81352_(styledError("Cache", "Player-only command"));
            return 0;
        }
        int radius = IntegerArgumentType.getInteger(ctx, "radius");
        // The arithmetic shift by 4 maps block coordinates to chunk coordinates and floors
        // negative values. Example: x = -1 gives chunk -1 and x = -17 gives chunk -2.
        int cx = player.m_20183_().m_123341_() >> 4;
        int cz = player.m_20183_().m_123343_() >> 4;
        CacheManager.evictAroundChunk(new ChunkCoord(player.m_9236_().m_46472_().m_135782_().toString(), cx, cz), radius);
        ctx.getSource().m_288197_(() -> styledInfo("Cache", "Evicted around you (r=" + radius + ")"), true);
        return 1;
    }

    /**
     * Shows fill against capacity for two caches. A capacity of zero or less makes barStat show an
     * N/A bar.
     */
    private static int cacheStats(CommandContext<CommandSourceStack> ctx) {

        int biSize = CacheManager.getBuildingInfoCache().size();
        int biCap = CacheManager.getBuildingInfoCache().getMaxSize();
        int hSize = CacheManager.getHeightCache().size();
        int hCap = CacheManager.getHeightCache().getMaxSize();
        MutableComponent[] lines = new MutableComponent[] {
            barStat("BuildingInfo", biSize, biCap, ChatFormatting.AQUA),
            barStat("Height", hSize, hCap, ChatFormatting.GREEN)
        };
        ctx.getSource().m_288197_(() -> boxed("Cache Usage", lines), false);
        return 1;
    }

    /**
     * Any failure during the wipe, including an Error, is reported with its message and returns 0
     * instead of propagating.
     */
    private static int wipeDiskCache(CommandContext<CommandSourceStack> ctx) {
        try {
            PrecomputedDataSpillStore.wipeDisk();
            ctx.getSource().m_288197_(() -> styledSuccess("Cache", "Disk spill cache wiped"), true);
            return 1;
        } catch (Throwable t) {
            ctx.getSource().m_81352_(styledError("Cache", "Failed: " + t.getMessage()));
            return 0;
        }
    }

    /**
     * A null directory means the spill store reports no directory yet. Otherwise the command
     * counts the *.pdat files and sums their sizes. This handler returns 1 even when it reports a
     * failure.
     */
    private static int cachePath(CommandContext<CommandSourceStack> ctx) {
        try {
            Path p = PrecomputedDataSpillStore.getCacheDir();
            if (p == null) {
                ctx.getSource().m_288197_(() -> styledInfo("Cache", "Disk spill store not initialized"), false);
            } else {

                // The count goes up before Files.size is read, so a file whose size cannot be read
                // is still counted but adds no bytes. If the directory listing fails, the totals
                // stay at whatever they had reached.
                long fileCount = 0;
                long totalBytes = 0L;
                try {
                    if (Files.exists(p)) {
                        try (DirectoryStream<Path> ds = Files.newDirectoryStream(p, "*.pdat")) {
                            for (Path f : ds) {
                                try { fileCount++; totalBytes += Files.size(f); } catch (Throwable ignored) {}
                            }
                        }
                    }
                } catch (Throwable ignored) {}
                // Sizes use 1024-based steps with two decimals. Example: 1536 bytes becomes "1.50
                // KB" and 5,242,880 bytes becomes "5.00 MB". The GB bound, 1,073,741,824, still
                // fits in an int.
                String sizeStr;
                if (totalBytes <= 0) sizeStr = "0 B";
                else if (totalBytes < 1024) sizeStr = totalBytes + " B";
                else if (totalBytes < 1024 * 1024) sizeStr = String.format("%.2f KB", totalBytes / 1024.0);
                else if (totalBytes < 1024 * 1024 * 1024) sizeStr = String.format("%.2f MB", totalBytes / (1024.0 * 1024.0));
                else sizeStr = String.format("%.2f GB", totalBytes / (1024.0 * 1024.0 * 1024.0));
                String msg = String.format("Disk spill store: %s (files: %d, size: %s)", p.toAbsolutePath().toString(), fileCount, sizeStr);
                ctx.getSource().m_288197_(() -> styledInfo("Cache", msg), false);
            }
        } catch (Throwable t) {
            ctx.getSource().m_81352_(styledError("Cache", "Failed to fetch path: " + t.getMessage()));
        }
        return 1;
    }

    /**
     * Static text that has to be updated by hand whenever the tree in register changes.
     */
    private static int showHelp(CommandContext<CommandSourceStack> ctx) {
        MutableComponent[] lines = new MutableComponent[] {
            bullet("/lcmultithreaded warn singleplayer on|off", "Enable/disable singleplayer performance warnings (transient in-game)"),
            bullet("/lcmultithreaded locks on|off", "Enable/disable per-resource locks used to avoid LostCities palette races (use for A/B testing)."),
            bullet("/lcmultithreaded maxpower on|off [perma]", "Enable or disable max power mode (all cores)"),
            bullet("/lcmultithreaded lowpower on|off [perma]", "Enable or disable low power mode (half threads)"),
            bullet("/lcmultithreaded stats", "Show thread pool stats and activity"),
            bullet("/lcmultithreaded stats live on|off", "Toggle live stats (no reset, always up to date)"),
            bullet("/lcmultithreaded cache stats", "Show cache sizes"),
            bullet("/lcmultithreaded cache clear", "Clear all caches"),
            bullet("/lcmultithreaded cache wipeDisk", "Wipe on-disk spill cache"),
            bullet("/lcmultithreaded cache evict <radius>", "Evict caches around you by chunk radius")
        };
        ctx.getSource().m_288197_(() -> boxed("LCMULTI — Commands", lines), false);
        return 1;
    }

    /**
     * Changes the static config field and then saves it through savePermaConfig. Unlike maxpower
     * and lowpower, this command has no variant that skips saving.
     */
    private static int setWarnSingleplayer(CommandContext<CommandSourceStack> ctx, boolean enable) {
        MultithreadingConfig.WARN_SINGLEPLAYER = enable;
        MultithreadingConfig.savePermaConfig();
        ctx.getSource().m_288197_(() -> styledInfo("Warn", "Singleplayer warnings " + (enable ? "ENABLED" : "DISABLED")), true);
        return 1;
    }

    private static int showWarnStatus(CommandContext<CommandSourceStack> ctx) {
        boolean enabled = MultithreadingConfig.WARN_SINGLEPLAYER;
        ctx.getSource().m_288197_(() -> styledInfo("Warn", "Singleplayer warnings are " + (enabled ? "ENABLED" : "DISABLED")), false);
        return 1;
    }

    private static int setLocks(CommandContext<CommandSourceStack> ctx, boolean enable) {
        ThreadPoolManager.setResourceLocksEnabled(enable);
        ctx.getSource().m_288197_(() -> styledInfo("Locks", "Resource locks " + (enable ? "ENABLED" : "DISABLED")), true);
        return 1;
    }

    /**
     * Reports the current flag from ThreadPoolManager without changing it.
     */
    private static int showLocksStatus(CommandContext<CommandSourceStack> ctx) {
        boolean enabled = ThreadPoolManager.isResourceLocksEnabled();
        ctx.getSource().m_288197_(() -> styledInfo("Locks", "Resource locks are currently " + (enabled ? "ENABLED" : "DISABLED")), false);
        return 1;
    }


    /**
     * The three styled* helpers differ only in the tag colour: green, aqua or red, with the
     * message always in white.
     */
    private static MutableComponent styledSuccess(String tag, String msg) {
        return Component.m_237113_("[" + tag + "] ").m_130940_(ChatFormatting.GREEN)
            .m_7220_(Component.m_237113_(msg).m_130940_(ChatFormatting.WHITE));
    }
    private static MutableComponent styledInfo(String tag, String msg) {
        return Component.m_237113_("[" + tag + "] ").m_130940_(ChatFormatting.AQUA)
            .m_7220_(Component.m_237113_(msg).m_130940_(ChatFormatting.WHITE));
    }
    private static MutableComponent styledError(String tag, String msg) {
        return Component.m_237113_("[" + tag + "] ").m_130940_(ChatFormatting.RED)
            .m_7220_(Component.m_237113_(msg).m_130940_(ChatFormatting.WHITE));
    }
    /**
     * Produces one "key: value" line with a gray key and a value colour chosen by the caller.
     */
    private static MutableComponent kv(String key, String value, ChatFormatting valueColor) {
        return Component.m_237113_(key + ": ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(value).m_130940_(valueColor));
    }
    /**
     * One help entry: a gray bullet, the command in gold, a separator, and the description in
     * gray.
     */
    private static MutableComponent bullet(String cmd, String desc) {
        return Component.m_237113_("• ").m_130940_(ChatFormatting.DARK_GRAY)
            .m_7220_(Component.m_237113_(cmd).m_130940_(ChatFormatting.GOLD))
            .m_7220_(Component.m_237113_(" — ").m_130940_(ChatFormatting.DARK_GRAY))
            .m_7220_(Component.m_237113_(desc).m_130940_(ChatFormatting.GRAY));
    }
    /**
     * Frames the lines between two dashed borders under a gold title. Example: "Cache Usage" has
     * 11 characters and gets 21 dashes. The width is clamped to 10 through 42, so any title of 32
     * or more characters gets 42.
     */
    private static MutableComponent boxed(String title, MutableComponent[] lines) {

        String border = repeat('-', Math.max(10, Math.min(42, title.length() + 10)));
        MutableComponent top = Component.m_237113_("+" + border + "+").m_130940_(ChatFormatting.DARK_GRAY);
        MutableComponent head = Component.m_237113_("| ").m_130940_(ChatFormatting.DARK_GRAY)
            .m_7220_(Component.m_237113_(title).m_130940_(ChatFormatting.GOLD))
            .m_7220_(Component.m_237113_(" |").m_130940_(ChatFormatting.DARK_GRAY));
        MutableComponent bottom = top.m_6881_();
        MutableComponent out = Component.m_237119_().m_7220_(top).m_7220_(Component.m_237113_("\n")).m_7220_(head).m_7220_(Component.m_237113_("\n"));
        // Null entries are skipped. Every other line is wrapped in bars and ends with a newline,
        // so the bottom border follows directly.
        for (MutableComponent c : lines) {
            if (c == null) continue;
            out = out.m_7220_(Component.m_237113_("| ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(c)
                .m_7220_(Component.m_237113_(" |").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_("\n"));
        }
        out = out.m_7220_(bottom);
        return out;
    }
    /**
     * Draws a 20-cell bar. Zero or negative max takes the N/A branch, which also avoids dividing
     * by zero.
     */
    private static MutableComponent barStat(String label, int value, int max, ChatFormatting barColor) {
        int barLen = 20;
        StringBuilder bar = new StringBuilder();
        if (max <= 0) {
            for (int i = 0; i < barLen; i++) bar.append('▒');
            return Component.m_237113_(label + ": ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(bar.toString()).m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(" N/A").m_130940_(ChatFormatting.DARK_GRAY));
        }
        double pct = (double) value / max;
        // Math.round rounds halves up. Example: 3/8 = 0.375 fills 7.5, which rounds to 8 cells. A
        // value above max fills every cell and shows a percentage above 100.
        int filled = (int) Math.round(pct * barLen);
        for (int i = 0; i < barLen; i++) bar.append(i < filled ? '█' : '▒');
        // The percentage is red at 90% or above, yellow at 70% or above, and green below that.
        // Example: 7/8 = 87.5% shows yellow.
        ChatFormatting pctColor = pct >= 0.90 ? ChatFormatting.RED : (pct >= 0.70 ? ChatFormatting.YELLOW : ChatFormatting.GREEN);
        return Component.m_237113_(label + ": ").m_130940_(ChatFormatting.GOLD)
            .m_7220_(Component.m_237113_(bar.toString()).m_130940_(barColor))
            .m_7220_(Component.m_237113_(String.format(" %d/%d ", value, max)).m_130940_(ChatFormatting.GRAY))
            .m_7220_(Component.m_237113_(String.format("(%.0f%%)", pct * 100.0)).m_130940_(pctColor));
    }
    /**
     * A negative n gives an empty string. The capacity is clamped because a negative initial
     * capacity would throw.
     */
    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder(Math.max(0, n));
        for (int i = 0; i < n; i++) sb.append(c);
        return sb.toString();
    }
}

/*
 * Entry point that hooks Forge lifecycle events to bring the multithreading components up and down
 * around each server run. Load completion reads the configuration and checks that the Lost Cities
 * main class is present. Server-about-to-start installs the log filter and, if threading is
 * enabled, initializes the thread pool, async manager and cache manager in that order.
 * Server-started gives the logger the server and starts the spill store and player preloader.
 * Server-stopping shuts those down and clears the static initialized flag, so the next server
 * start runs late initialization again.
 */
package org.galderen.lcmultithreaded;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.galderen.lcmultithreaded.cache.CacheManager;
import org.galderen.lcmultithreaded.cache.PrecomputedDataSpillStore;
import org.galderen.lcmultithreaded.commands.LCMCommand;
import org.galderen.lcmultithreaded.config.MultithreadingConfig;
import org.galderen.lcmultithreaded.core.AsyncManager;
import org.galderen.lcmultithreaded.core.PlayerPreloader;
import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.events.PlayerEvents;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.logging.LogSpamFilterInstaller;

@Mod(LCMultithreaded.MODID)
public class LCMultithreaded {

    public static final String MODID = "lcmultithreaded";

    /**
     * Shared across server runs. It is set only after late initialization finishes without an
     * exception, including when threading is turned off. It is cleared on server stop.
     */
    private static boolean initialized = false;

    /**
     * The logger is initialized before anything logs. Registering this instance on the game bus
     * routes its annotated server and command handlers. Common setup and load-complete are added
     * as listeners on the mod loading bus, which is where those lifecycle events are delivered.
     */
    public LCMultithreaded() {

        LCLogger.initialize();
        LCLogger.info("Lost Cities Multithreaded mod is starting up");
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new PlayerEvents());
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::onCommonSetup);
        modBus.addListener(this::onLoadComplete);
    }

    
    @SubscribeEvent
    public void onLoadComplete(FMLLoadCompleteEvent event) {
        try {

            LCLogger.printBootBanner("LCMULTI Init", new String[]{
                    "Loading configuration and probing Lost Cities"
            });

            MultithreadingConfig.loadConfig();

            // A missing class is only logged and is not treated as a failure, so startup continues
            // without it.
            try {
                Class<?> lostCitiesClass = Class.forName("mcjty.lostcities.LostCities");
                LCLogger.info("Found Lost Cities mod main class: " + lostCitiesClass.getName());
            } catch (ClassNotFoundException e) {
                LCLogger.error("Lost Cities mod main class not found! Mixins will not work: " + e.getMessage());
            }

            LCLogger.info("Loading configuration...");

        MultithreadingConfig.loadConfig();
        } catch (Exception e) {

            // Any failure here switches threading off in the configuration. onServerAboutToStart
            // then takes its disabled branch and skips building the pools.
            LCLogger.error("Failed to initialize Lost Cities Multithreaded, disabling threading", e);

            MultithreadingConfig.disableAllThreading();
        }
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {

        LCLogger.logInitialization();
        LCLogger.info("Boot complete: FMLCommonSetupEvent");

    }

    @SubscribeEvent
    public void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Makes late initialization run once per server run, until onServerStopping resets the
        // flag.
        if (initialized) {
            LCLogger.info("Lost Cities Multithreaded already initialized, skipping");
            return;
        }

        try {

            LogSpamFilterInstaller.install();

            LCLogger.infoBox("LCMULTI Late Init", new String[]{
                    "Java: " + System.getProperty("java.version"),
                    "Cores: " + Runtime.getRuntime().availableProcessors(),
                    "Max memory: " + Runtime.getRuntime().maxMemory() / 1024 / 1024 + "MB",
                    "Threading enabled: " + MultithreadingConfig.isThreadingEnabled()
            });
            LCLogger.info("Late initialization starting");

            if (MultithreadingConfig.isThreadingEnabled()) {
            LCLogger.info("Initializing multithreading components...");

            LCLogger.info("1. Initializing ThreadPoolManager...");
            ThreadPoolManager.initialize();

            LCLogger.info("2. Initializing AsyncManager...");
            AsyncManager.initialize();

            LCLogger.info("3. Initializing CacheManager...");
            CacheManager.initialize();

                LCLogger.infoBox("Multithreading Status", new String[]{
                        "Threading enabled: " + ThreadPoolManager.isEnabled(),
                        "Noise processing: ACTIVE",
                        "Building optimization: ACTIVE",
                        "Cache management: ACTIVE",
                        "Thread safety: ENABLED"
                });

                Runtime runtime = Runtime.getRuntime();
                // The divisions by 1024 twice turn bytes into whole megabytes and truncate. For
                // example, 536,870,912 bytes gives 512.
                long totalMemory = runtime.totalMemory() / 1024 / 1024;
                long maxMemory = runtime.maxMemory() / 1024 / 1024;
                long freeMemory = runtime.freeMemory() / 1024 / 1024;

                LCLogger.info("Memory: " + freeMemory + "MB free, " + totalMemory + "MB total, " + maxMemory + "MB max");
                LCLogger.info("Java Version: " + System.getProperty("java.version"));
                LCLogger.info("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.arch"));
            } else {
                LCLogger.warn("Multithreading disabled by configuration");
            }

            initialized = true;

        } catch (Exception e) {

            // On failure, initialized stays false, so a later about-to-start event tries again.
            // Both the configuration flag and the thread pool are disabled.
            LCLogger.error("Failed to initialize Lost Cities Multithreaded, disabling threading", e);

            MultithreadingConfig.disableAllThreading();
            ThreadPoolManager.disable();
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        LCMCommand.register(dispatcher);
        LCLogger.info("Registered LCMultithreaded commands");
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // BuildingInfoOptimizer.computeBuildingData reads this server back through LCLogger to
        // schedule finalization on the server. Until this is set, it finalizes on the calling
        // thread instead.
        LCLogger.setServer(event.getServer());
        LCLogger.info("Server reference set for in-game logging");
        // Spill store and preloader each have their own catch, so if one fails to start the other
        // still gets a chance.
        try {
            Path worldRoot = event.getServer().m_129843_(LevelResource.f_78182_);
            PrecomputedDataSpillStore.init(worldRoot);
        } catch (Throwable t) {
            LCLogger.warn("Failed to init spill store: " + t.getMessage());
        }
        try {
            PlayerPreloader.start(event.getServer());
            LCLogger.info("Player preloader started");
        } catch (Throwable t) {
            LCLogger.warn("Failed to start player preloader: " + t.getMessage());
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        LCLogger.info("Server stopping - shutting down LCMultithreaded components");
        // Each shutdown step has its own catch, so a throw from one does not skip the rest. The
        // order is preloader, then caches, then thread pool.
        try { PlayerPreloader.stop(); } catch (Throwable ignored) {}
        try { CacheManager.shutdownAll(); } catch (Throwable ignored) {}
        try { ThreadPoolManager.shutdownNow(); } catch (Throwable ignored) {}
        initialized = false;
        LCLogger.info("LCMultithreaded graceful shutdown complete");
    }
}

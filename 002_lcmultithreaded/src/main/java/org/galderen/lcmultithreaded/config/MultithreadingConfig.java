/*
 * Holds the mod's settings as mutable static fields that other code reads directly. The static
 * block sets the default thread counts from the number of processors, and lets JVM system
 * properties replace them. loadConfig can later re-read some of those properties and apply them on
 * top. savePermaConfig and loadPermaConfig keep three flags in a small JSON file between runs.
 * disableAllThreading and enableSafeMode overwrite fields in place, so anything read after them
 * sees the new values.
 */
package org.galderen.lcmultithreaded.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.galderen.lcmultithreaded.logging.LCLogger;

public class MultithreadingConfig {
    // Persistent (saved) overrides for max/low power
    public static boolean PERMA_MAX_POWER = false;
    public static boolean PERMA_LOW_POWER = false;

    // Logging toggles
    // Show explanatory singleplayer logging (off by default)
    public static boolean WARN_SINGLEPLAYER = false;
    /**
     * The path is relative, so the file is resolved against the process's working directory.
     */
    private static final String CONFIG_FILE = "config" + File.separator + "multithreaded_config.json";

    public static void savePermaConfig() {
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("permaMaxPower", PERMA_MAX_POWER);
            obj.addProperty("permaLowPower", PERMA_LOW_POWER);
            obj.addProperty("warnSingleplayer", WARN_SINGLEPLAYER);
            File f = new File(CONFIG_FILE);
            // Ensure parent directory exists
            File parent = f.getParentFile();
            // If mkdirs fails, the FileWriter below throws, and the catch logs a warning instead
            // of letting the exception escape.
            if (parent != null && !parent.exists()) {
                //noinspection ResultOfMethodCallIgnored
                parent.mkdirs();
            }
            // The file is rewritten in full with just the three keys above.
            try (FileWriter fw = new FileWriter(f)) {
                new Gson().toJson(obj, fw);
            }
        } catch (Exception e) {
            LCLogger.warn("Failed to save perma config: " + e.getMessage());
        }
    }

    public static void loadPermaConfig() {
        try {
            File f = new File(CONFIG_FILE);
            // With no file yet, the flags keep their current values.
            if (!f.exists()) return;
            try (FileReader fr = new FileReader(f)) {
                // An empty file makes Gson return null, which is why each line below checks obj
                // first.
                JsonObject obj = new Gson().fromJson(fr, JsonObject.class);
                // Keys are applied in order, so if a later key throws (for example a nested object
                // where a boolean is expected), the earlier flags stay assigned. A missing key
                // leaves its flag unchanged.
                if (obj != null && obj.has("permaMaxPower")) PERMA_MAX_POWER = obj.get("permaMaxPower").getAsBoolean();
                if (obj != null && obj.has("permaLowPower")) PERMA_LOW_POWER = obj.get("permaLowPower").getAsBoolean();
                if (obj != null && obj.has("warnSingleplayer")) WARN_SINGLEPLAYER = obj.get("warnSingleplayer").getAsBoolean();
            }
        } catch (Exception e) {
            LCLogger.warn("Failed to load perma config: " + e.getMessage());
        }
    }
    public static boolean ENABLE_NOISE_THREADING = true;
    public static boolean ENABLE_BUILDING_THREADING = true;
    public static boolean ENABLE_CACHE_THREADING = true;
    public static boolean ENABLE_PRECOMPUTATION = true;
    public static boolean USE_LOGICAL_CORES = true;
    public static int OVERRIDE_CORE_COUNT = 0;

    public static int NOISE_THREAD_COUNT;
    public static int BUILDING_THREAD_COUNT;
    public static int CACHE_THREAD_COUNT;
    public static int PRECOMPUTE_RADIUS;
    public static int MAX_CACHE_SIZE;
    public static int CLEANUP_INTERVAL_SECONDS;
    public static int MAX_ASYNC_FAILURES;

    public static boolean AUTO_FALLBACK_ON_ERROR;
    public static boolean ENABLE_CACHE_STATS_LOGGING;
    public static boolean ENABLE_PERFORMANCE_MONITORING;

    static {
        // Example: 4 cores gives noise 2, building 1, cache 1; 2 cores gives 1, 1, 1; 8 cores
        // gives 4, 2, 1; 16 cores gives 8, 4, 2.
        int cores = Runtime.getRuntime().availableProcessors();

        // Conservative thread allocation
        int noiseThreads, buildingThreads, cacheThreads;

        if (cores <= 4) {
            // Low core count: very conservative
            noiseThreads = Math.max(1, cores - 2);
            buildingThreads = Math.max(1, (cores - 2) / 2);
            cacheThreads = Math.max(1, (cores - 2) / 2);
        } else {
            // Higher core count: still conservative
            noiseThreads = Math.max(2, cores / 2);
            buildingThreads = Math.max(1, cores / 4);
            cacheThreads = Math.max(1, cores / 8);
        }

        // Integer.getInteger falls back to the computed default when the property is absent or not
        // a valid integer.
        NOISE_THREAD_COUNT = Integer.getInteger("lc.noise.threads", noiseThreads);
        BUILDING_THREAD_COUNT = Integer.getInteger("lc.building.threads", buildingThreads);
        // Of the three counts, only this one is not read again by loadConfig.
        CACHE_THREAD_COUNT = Integer.getInteger("lc.cache.threads", cacheThreads);
        PRECOMPUTE_RADIUS = 2;
        MAX_CACHE_SIZE = 10000;
        CLEANUP_INTERVAL_SECONDS = 60;
        MAX_ASYNC_FAILURES = 8;
        AUTO_FALLBACK_ON_ERROR = true;
        ENABLE_CACHE_STATS_LOGGING = true;
        ENABLE_PERFORMANCE_MONITORING = false;
    }

    public static void loadConfig() {
        // Safe configuration loading with fallbacks
        try {
            // Load configuration with error handling
            String noiseThreads = System.getProperty("lc.noise.threads");
            // Each property is applied only if it is set. A value that is set but unparseable
            // keeps the field's current value through parseOrKeep.
            if (noiseThreads != null) {
                NOISE_THREAD_COUNT = parseOrKeep("lc.noise.threads", noiseThreads, NOISE_THREAD_COUNT);
            }

            String buildingThreads = System.getProperty("lc.building.threads");
            if (buildingThreads != null) {
                BUILDING_THREAD_COUNT = parseOrKeep("lc.building.threads", buildingThreads, BUILDING_THREAD_COUNT);
            }

            String precomputeRadius = System.getProperty("lc.precompute.radius");
            if (precomputeRadius != null) {
                PRECOMPUTE_RADIUS = parseOrKeep("lc.precompute.radius", precomputeRadius, PRECOMPUTE_RADIUS);
            }

            // Disable threading entirely if requested
            String enableThreading = System.getProperty("lc.threading.enabled");
            // Only "false", in any letter case, disables threading. A missing property or any
            // other value leaves the enable flags as they are.
            if ("false".equalsIgnoreCase(enableThreading)) {
                disableAllThreading();
            }

            LCLogger.info("Config loaded - Noise threads: " + NOISE_THREAD_COUNT +
                         ", Building threads: " + BUILDING_THREAD_COUNT +
                         ", Cache threads: " + CACHE_THREAD_COUNT);
        } catch (Exception e) {
            LCLogger.warn("Failed to load config, using defaults: " + e.getMessage());
        }
    }

    // A value that is not a number is skipped alone, so the other settings still load
    private static int parseOrKeep(String property, String value, int current) {
        try {
            // Integer.parseInt does not trim, so " 4" keeps the current value just as "abc" does.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LCLogger.warn("Ignoring " + property + "=" + value + " (not a number), keeping " + current);
            return current;
        }
    }

    /**
     * Disable all threading (emergency fallback)
     */
    public static void disableAllThreading() {
        // The thread counts are left unchanged. isThreadingEnabled returns false after this call.
        ENABLE_NOISE_THREADING = false;
        ENABLE_BUILDING_THREADING = false;
        ENABLE_CACHE_THREADING = false;
        ENABLE_PRECOMPUTATION = false;
        LCLogger.info("All threading disabled via config");
    }

    /**
     * Enable safe mode (reduced thread counts)
     */
    public static void enableSafeMode() {
        // The ENABLE_ flags are not touched, so this call alone never turns threading back on.
        NOISE_THREAD_COUNT = 1;
        BUILDING_THREAD_COUNT = 1;
        CACHE_THREAD_COUNT = 1;
        PRECOMPUTE_RADIUS = 1;
        MAX_ASYNC_FAILURES = 3; // Lower threshold in safe mode
        AUTO_FALLBACK_ON_ERROR = true;
        LCLogger.info("Safe mode enabled - reduced thread counts and aggressive fallback");
    }

    /**
     * Check if threading is enabled
     */
    public static boolean isThreadingEnabled() {
        // ENABLE_PRECOMPUTATION is not part of this check.
        return ENABLE_NOISE_THREADING || ENABLE_BUILDING_THREADING || ENABLE_CACHE_THREADING;
    }
}

/*
 * Sends the mod's messages to an SLF4J logger and, when switched on, as chat lines to players who
 * opted in. All state is static: a server reference stored by setServer, a global in-game switch,
 * and a concurrent set of player UUIDs that are toggled one by one. Chat output needs the switch
 * on and a server set first, so setServer must run before any player sees messages. Framed banners
 * are sized from their title and lines, and each row is written to standard output and to the log.
 */
package org.galderen.lcmultithreaded.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LCLogger {
    private static final Logger LOGGER = LoggerFactory.getLogger("LCMultithreaded");
    /**
     * Global chat switch, off at start; it is checked before the per-player set is consulted.
     */
    private static boolean inGameLoggingEnabled = false;
    /**
     * UUIDs of players who opted in; a concurrent set, so it can be read and changed from
     * different threads without extra locking.
     */
    private static final Set<UUID> playersWithLogging = ConcurrentHashMap.newKeySet();
    private static final AtomicReference<MinecraftServer> SERVER = new AtomicReference<>();
    private static boolean initialized = false;
    private static final String PREFIX = "[LCMULTI] ";
    
    public static void initialize() {
        // Repeat calls only log a notice, so the init banner prints at most once.
        if (initialized) {
            LOGGER.info(prefix("Logger already initialized, skipping"));
            return;
        }
        initialized = true;
        
        printBootBanner("Logger Init", new String[]{
            "Logger name: LCMultithreaded",
            "In-game logging: " + (inGameLoggingEnabled ? "ENABLED" : "DISABLED"),
            "Debug logging: " + (LOGGER.isDebugEnabled() ? "ENABLED" : "DISABLED")
        });
        LOGGER.debug(prefix("Debug logging is enabled for LCMultithreaded"));
    }
    
    public static void setServer(MinecraftServer server) {
        SERVER.set(server);
    }

    public static MinecraftServer getServer() {
        return SERVER.get();
    }
    
    public static void printBootBanner(String title, String[] lines) {
        printBox(title, lines, true);
    }

    public static void infoBox(String title, String... lines) {
        printBox(title, lines, false);
    }

    private static void printBox(String title, String[] lines, boolean includeLogo) {
        int width = Math.max(title.length(), 0);
        for (String line : lines) {
            width = Math.max(width, line == null ? 0 : line.length());
        }
        if (includeLogo) {
            width = Math.max(width, 34);
        }
        // Interior is the longest of title and lines, with 4 added for the "| " and " |" edges,
        // clamped to 32..78. Example: an 11-char title and 20-char lines give 24, raised to 32;
        // with the logo the floor of 34 gives 38.
        width = Math.min(78, Math.max(32, width + 4));

        String border = "+" + repeat('-', width - 2) + "+";
        String padTitle = center(title, width - 4);

        List<String> out = new ArrayList<>();
        out.add(border);
        out.add("| " + padTitle + " |");
        out.add("|" + repeat(' ', width - 2) + "|");

        if (includeLogo) {
            out.addAll(logoLines(width));
            out.add("|" + repeat(' ', width - 2) + "|");
        }

        for (String line : lines) {
            String l = line == null ? "" : line;
            // rightPad never truncates, so a line longer than width-4 is kept whole and its row
            // runs past the right border.
            out.add("| " + rightPad(l, width - 4) + " |");
        }
        out.add(border);

        // Each row goes to the console and to the logger, where it gets PREFIX.
        for (String l : out) {
            System.out.println(l);
            LOGGER.info(prefix(l));
        }
    }

    private static List<String> logoLines(int width) {
        String[] logo = new String[]{
            "  __    ____ ___  _ _ _ _   _ _  _ ",
            " / /   / ___|_ _|/ \\ | | | | || |",
            "| |   | |    | || |) || |_| | || |_",
            "| |___| |___ | ||  _/ |  _  |__   _|",
            " \\____|____|___|_|   |_| |_|   |_|  ",
        };
        List<String> lines = new ArrayList<>();
        for (String s : logo) {
            // Logo rows wider than the interior are cut to fit, so their frame edges stay aligned.
            if (s.length() > width - 4) {
                s = s.substring(0, Math.max(0, width - 4));
            }
            lines.add("| " + center(s, width - 4) + " |");
        }
        return lines;
    }

    private static String repeat(char c, int n) {
        // Math.max keeps a negative count from reaching the StringBuilder constructor; the loop
        // then appends nothing.
        StringBuilder sb = new StringBuilder(Math.max(0, n));
        for (int i = 0; i < n; i++) sb.append(c);
        return sb.toString();
    }

    private static String rightPad(String s, int len) {
        if (s.length() >= len) return s;
        return s + repeat(' ', len - s.length());
    }

    private static String center(String s, int len) {
        if (s.length() >= len) return s;
        // Odd leftover space goes to the right: s of length 3 in len 10 gives left 3, right 4.
        int left = (len - s.length()) / 2;
        int right = len - s.length() - left;
        return repeat(' ', left) + s + repeat(' ', right);
    }

    public static void logInitialization() {
        printBootBanner("LCMULTI Boot", new String[]{
            "Lost Cities Multithreaded initialized successfully",
        });
    }
    
    public static void info(String message) {
        LOGGER.info(prefix(message));
        // Chat gets the bare message; formatChatMessage adds its own styled prefix.
        sendToPlayers(message);
    }
    
    public static void debug(String message) {
        LOGGER.debug(prefix(message));
    }
    
    public static boolean isDebugEnabled() {
        return LOGGER.isDebugEnabled();
    }
    
    public static void warn(String message) {
        LOGGER.warn(prefix(message));
        sendToPlayers("WARNING: " + message);
    }
    
    public static void error(String message) {
        LOGGER.error(prefix(message));
        sendToPlayers("ERROR: " + message);
    }
    
    public static void error(String message, Throwable throwable) {
        // This overload only logs; nothing is sent to players.
        LOGGER.error(prefix(message), throwable);
    }
    
    public static void logMultithreadedOperation(String operation, String details) {
        String message = "[Multithreading] " + operation + ": " + details;
        // Unlike info, this line is logged without PREFIX.
        LOGGER.info(message);
        sendToPlayers(message);
    }
    
    public static void sendToPlayers(String message) {
        if (!inGameLoggingEnabled) {
            return;
        }
        
        MinecraftServer server = SERVER.get();
        if (server == null) {
            return;
        }
        
        // One component is built here and shared by every recipient inside the server task.
        MutableComponent component = formatChatMessage(message);
        // Players and their chat belong to the server thread; warnings also come from worker threads
        server.execute(() -> server.m_6846_().m_11314_().forEach(player -> {
            if (playersWithLogging.contains(player.m_20148_())) {
                player.m_213846_(component);
            }
        }));
    }
    
    /**
     * Returns the player's new state: true means they now receive chat logs.
     */
    public static boolean togglePlayerLogging(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        boolean result;
        if (playersWithLogging.contains(playerId)) {
            playersWithLogging.remove(playerId);
            result = false;
        } else {
            playersWithLogging.add(playerId);
            result = true;
        }
        return result;
    }
    
    public static boolean hasLoggingEnabled(UUID playerId) {
        return playersWithLogging.contains(playerId);
    }
    
    public static boolean toggleInGameLogging() {
        // Flips the global switch and returns its new value; per-player opt-ins are kept either
        // way.
        inGameLoggingEnabled = !inGameLoggingEnabled;
        return inGameLoggingEnabled;
    }
    
    public static boolean isInGameLoggingEnabled() {
        return inGameLoggingEnabled;
    }
    
    public static MutableComponent formatChatMessage(String message) {
        // PREFIX is styled GOLD and the message WHITE, combined into one component.
        return Component.m_237113_(PREFIX).m_130940_(ChatFormatting.GOLD)
            .m_7220_(Component.m_237113_(message).m_130940_(ChatFormatting.WHITE));
    }

    private static String prefix(String message) {
        if (message == null) {
            return PREFIX;
        }
        // Skips an existing PREFIX so rows that are already prefixed are not prefixed twice.
        if (message.startsWith(PREFIX)) {
            return message;
        }
        return PREFIX + message;
    }
}

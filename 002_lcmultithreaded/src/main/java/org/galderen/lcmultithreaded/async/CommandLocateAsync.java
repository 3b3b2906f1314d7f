/*
 * Re-runs a command by executing its raw input string again with the same source, after optionally
 * sending the source a gray text notice. Reading the input happens in a task given to
 * ThreadPoolManager.submitBuilding. The re-execution itself is handed to
 * source.m_81377_().execute. REDISPATCH is true only for the span of that nested execution and is
 * cleared in a finally block. Failures are logged at three points: the re-execution, its
 * scheduling, and the future returned by submitBuilding.
 */
package org.galderen.lcmultithreaded.async;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.logging.LCLogger;

public class CommandLocateAsync {

    /** Set on the server thread while a command is re-dispatched, so that its mixin lets Lost Cities' own command run. */
    public static final ThreadLocal<Boolean> REDISPATCH = ThreadLocal.withInitial(() -> false);
    
    public static void handle(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        redispatchAfter(context, "Searching...");
    }

    public static void redispatchAfter(CommandContext<CommandSourceStack> context, String notice) {
        CommandSourceStack source = context.getSource();
        
        if (notice != null) source.m_288197_(() -> Component.m_237113_(notice)
            .m_130940_(ChatFormatting.GRAY), false);
        
        ThreadPoolManager.submitBuilding(() -> {
            try {
                // The raw text is kept instead of the parsed context, so the whole command is
                // parsed afresh from the original input.
                String rawInput = context.getInput();
                
                source.m_81377_().execute(() -> {
                    try {
                        // The flag is raised before execution so code checking it on this thread
                        // during the nested run sees true. The finally block clears it even when
                        // execution throws, so later commands on the same thread do not see a
                        // stale true.
                        REDISPATCH.set(true);
                        source.m_81377_().m_129892_().m_82094_().execute(rawInput, source);
                    } catch (Exception e) {
                        LCLogger.warn("Failed to re-dispatch locate command: " + e.getMessage());
                        try {
                            // Reporting the failure to the source may itself throw. Catching it
                            // keeps this handler from propagating anything.
                            source.m_81352_(Component.m_237113_("Locate failed: " + e.getMessage()));
                        } catch (Exception ignore) {
                            // Ignore if we cannot communicate with the source
                        }
                    } finally {
                        REDISPATCH.set(false);
                    }
                });
            } catch (Exception e) {
                LCLogger.warn("Cannot schedule re-dispatch of locate: " + e.getMessage());
            }
            return null;
        }).exceptionally(throwable -> {
            LCLogger.warn("Submit locate task failed: " + throwable.getMessage());
            return null;
        });
    }
}

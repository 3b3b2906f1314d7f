package org.galderen.lcmultithreaded.async;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.logging.LCLogger;

public class CommandLocateAsync {
    
    public static void handle(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        CommandSourceStack source = context.getSource();
        
        source.m_288197_(() -> Component.m_237113_("Searching...")
            .m_130940_(ChatFormatting.GRAY), false);
        
        ThreadPoolManager.submitBuilding(() -> {
            try {
                String rawInput = context.getInput();
                
                source.m_81377_().execute(() -> {
                    try {
                        source.m_81377_().m_129892_().m_82094_().execute(rawInput, source);
                    } catch (Exception e) {
                        LCLogger.warn("Failed to re-dispatch locate command: " + e.getMessage());
                        try {
                            source.m_81352_(Component.m_237113_("Locate failed: " + e.getMessage()));
                        } catch (Exception ignore) {
                            // Ignore if we cannot communicate with the source
                        }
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

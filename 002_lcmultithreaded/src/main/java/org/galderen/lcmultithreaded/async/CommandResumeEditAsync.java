/*
 * Runs a background step that posts a gray "ResumeEdit queued..." message and then a green
 * "ResumeEdit done" message to the command source. Both messages are built inside runnables passed
 * to source.m_81377_().execute, so message creation happens on that executor rather than on the
 * thread running doWork.
 */
package org.galderen.lcmultithreaded.async;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandResumeEditAsync extends CommandAsyncBase {
    public CommandResumeEditAsync(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        super(context, player);
    }

    @Override
    protected void doWork() throws Exception {
        context.getSource().m_81377_().execute(() -> context.getSource().m_288197_(() -> Component.m_237113_("ResumeEdit queued...").m_130940_(ChatFormatting.GRAY), false));
        // The 20 ms pause blocks only the thread running doWork, which delays the submission of
        // the second message.
        Thread.sleep(20L);
        context.getSource().m_81377_().execute(() -> context.getSource().m_288197_(() -> Component.m_237113_("ResumeEdit done").m_130940_(ChatFormatting.GREEN), false));
    }
}

/*
 * Subclass whose work posts a gray "CreateBuilding queued..." message, waits 30 ms on the pool
 * thread, and then posts a green "CreateBuilding done" message.
 */
package org.galderen.lcmultithreaded.async;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandCreateBuildingAsync extends CommandAsyncBase {
    public CommandCreateBuildingAsync(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        super(context, player);
    }

    @Override
    protected void doWork() throws Exception {

        // Each message goes through execute on the object the source returns, so it is sent there
        // rather than from this worker thread.
        context.getSource().m_81377_().execute(() ->
            context.getSource().m_288197_(() -> Component.m_237113_("CreateBuilding queued...").m_130940_(ChatFormatting.GRAY), false)
        );

        // Blocks only this pool thread, so the "done" message is queued at least 30 ms after the
        // first.
        Thread.sleep(30);
        context.getSource().m_81377_().execute(() ->
            context.getSource().m_288197_(() -> Component.m_237113_("CreateBuilding done").m_130940_(ChatFormatting.GREEN), false)
        );
    }
}

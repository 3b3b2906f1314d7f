/*
 * Follows the CommandCreateBuildingAsync pattern with a 20 ms pause: posts gray "ListParts
 * queued...", sleeps on the pool thread, then posts green "ListParts done".
 */
package org.galderen.lcmultithreaded.async;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandListPartsAsync extends CommandAsyncBase {
    public CommandListPartsAsync(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        super(context, player);
    }

    @Override
    protected void doWork() throws Exception {
        context.getSource().m_81377_().execute(() ->
            context.getSource().m_288197_(() -> Component.m_237113_("ListParts queued...").m_130940_(ChatFormatting.GRAY), false)
        );
        // The sleep holds this pool thread, so "done" is queued at least 20 ms after "queued...".
        Thread.sleep(20);
        context.getSource().m_81377_().execute(() ->
            context.getSource().m_288197_(() -> Component.m_237113_("ListParts done").m_130940_(ChatFormatting.GREEN), false)
        );
    }
}

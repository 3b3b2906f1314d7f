/*
 * Reports map generation progress to the command source: doWork queues a gray start message,
 * pauses 50 ms, then queues a green completion message carrying a chunk count. Both messages go
 * through execute on the object m_81377_ returns.
 */
package org.galderen.lcmultithreaded.async;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandMapAsync extends CommandAsyncBase {
    public CommandMapAsync(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        super(context, player);
    }

    @Override
    protected void doWork() throws Exception {
        context.getSource().m_81377_().execute(() -> context.getSource()
                .m_288197_(
                        () -> Component.m_237113_("Generating map in background...").m_130940_(ChatFormatting.GRAY),
                        false));

        // processed is never changed, which lets the lambda below capture it as effectively final;
        // the message therefore reads "Map generation done (0 chunks processed)".
        int processed = 0;
        Thread.sleep(50L);

        context.getSource().m_81377_().execute(() -> context.getSource()
                .m_288197_(() -> Component.m_237113_("Map generation done (" + processed + " chunks processed)")
                        .m_130940_(ChatFormatting.GREEN), false));
    }
}

/*
 * Standalone command, not derived from CommandAsyncBase, that submits a task to the noise pool.
 * That task only passes the redispatch of the stored context on to player.f_8924_'s executor.
 */
package org.galderen.lcmultithreaded.async;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import org.galderen.lcmultithreaded.core.ThreadPoolManager;

public class CommandDebugAsync {
    private final CommandContext<CommandSourceStack> context;
    private final ServerPlayer player;

    public CommandDebugAsync(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        this.context = context;
        this.player = player;
    }

    /**
     * Unlike CommandAsyncBase, does not check ThreadPoolManager.isEnabled before submitting.
     */
    public void runAsync() {
        ThreadPoolManager.submitNoise(() -> {

            player.f_8924_.execute(() -> {
                try {

                    // Exceptions from the redispatch are caught and dropped here.
                    CommandLocateAsync.redispatchAfter(context, null);
                } catch (Exception e) {

                }
            });
        });
    }
}

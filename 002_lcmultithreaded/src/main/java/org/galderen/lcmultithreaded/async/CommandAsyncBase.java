/*
 * Base for commands whose work runs on ThreadPoolManager's building pool. Subclasses supply
 * doWork. runAsync submits it when the pool is enabled and, once it finishes, calls
 * CommandLocateAsync.redispatchAfter on the stored context with null. When the pool is disabled or
 * doWork throws, fallbackSync makes that same redispatch call instead.
 */
package org.galderen.lcmultithreaded.async;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.logging.LCLogger;

public abstract class CommandAsyncBase {
    protected final CommandContext<CommandSourceStack> context;
    protected final ServerPlayer player;

    public CommandAsyncBase(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        this.context = context;
        this.player = player;
    }

    public void runAsync() {
        if (!ThreadPoolManager.isEnabled()) {
            fallbackSync();
            return;
        }

        ThreadPoolManager.submitBuilding(() -> {
            try {
                doWork();
                // Runs only if doWork returned normally; a throw skips to the catch.
                CommandLocateAsync.redispatchAfter(context, null);
            } catch (Throwable t) {
                LCLogger.warn("Async command failed: " + t.getMessage());
                fallbackSync();
            }
            // The submitted lambda must produce a value, but nothing reads it, so it returns null.
            return null;
        }).exceptionally(throwable -> {
            // The Throwable catch inside the task already handles doWork failures, so this handler
            // sees only failures of the returned future itself.
            LCLogger.warn("Failed to submit async command: " + throwable.getMessage());
            return null;
        });
    }

    protected abstract void doWork() throws Exception;

    protected void fallbackSync() {
        try {
            CommandLocateAsync.redispatchAfter(context, null);
        } catch (Exception e) {
            LCLogger.warn("Cannot schedule fallback on server thread: " + e.getMessage());
        }
    }
}

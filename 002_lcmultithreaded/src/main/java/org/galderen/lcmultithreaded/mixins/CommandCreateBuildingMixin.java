/*
 * Reroutes CommandCreateBuilding's run to CommandCreateBuildingAsync, built from the context and
 * the source's player. It then cancels the original, which returns 0 before the async work
 * finishes.
 */
package org.galderen.lcmultithreaded.mixins;

import com.mojang.brigadier.context.CommandContext;

import mcjty.lostcities.commands.CommandCreateBuilding;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import org.galderen.lcmultithreaded.async.CommandCreateBuildingAsync;
import org.galderen.lcmultithreaded.async.CommandLocateAsync;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CommandCreateBuilding.class, remap = false)
public class CommandCreateBuildingMixin {

    @Inject(method = "run", at = @At("HEAD"), cancellable = true)
    private void onRun(CommandContext<CommandSourceStack> context, CallbackInfoReturnable<Integer> cir) {
        // While CommandLocateAsync.REDISPATCH is set on this thread, the hook steps aside and the
        // original run executes.
        if (CommandLocateAsync.REDISPATCH.get()) return;
        try {
            ServerPlayer player = context.getSource().m_81375_();
            new CommandCreateBuildingAsync(context, player).runAsync();
            // This is the last step, so an exception before it leaves no return value and the
            // original run proceeds synchronously.
            cir.setReturnValue(0);
        } catch (Exception ignored) {
        }
    }
}

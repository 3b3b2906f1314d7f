/*
 * Replaces ChunkFixer.createVineStrip with its own loop: the injected handler runs first and
 * cancels the call on every path, so the original body never executes.
 */
package org.galderen.lcmultithreaded.mixins;

import mcjty.lostcities.worldgen.ChunkFixer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChunkFixer.class, remap = false)
public class ChunkFixerMixin {

    @Inject(method = "createVineStrip", at = @At("HEAD"), cancellable = true)
    private static void lcmulti$fixCreateVineStrip(LevelAccessor world, int bottom, BooleanProperty direction, BlockPos pos, BlockPos vineHolderPos, CallbackInfo ci) {
        // Any null argument ends the call without placing a block.
        if (world == null || direction == null || pos == null || vineHolderPos == null) {
            ci.cancel();
            return;
        }

        // The strip is skipped if m_46859_ holds for vineHolderPos or fails for pos.
        if (world.m_46859_(vineHolderPos)) {
            ci.cancel();
            return;
        }

        if (!world.m_46859_(pos)) {
            ci.cancel();
            return;
        }

        // One state, built once with direction set to true, is reused for every block placed.
        BlockState vineState = Blocks.f_50191_.m_49966_().m_61124_(direction, true);
        BlockPos currentPos = pos;
        // Steps through m_7495_ from pos while m_123342_ stays at or above bottom and m_46859_
        // still holds.
        while (currentPos.m_123342_() >= bottom && world.m_46859_(currentPos)) {
            world.m_7731_(currentPos, vineState, 0);
            // After each placement, a random float of 0.8 or more ends the strip early, well
            // before bottom.
            if (world.m_213780_().m_188501_() >= 0.8F) {
                break;
            }
            currentPos = currentPos.m_7495_();
        }
        // Cancelling here keeps the original createVineStrip from running after this loop.
        ci.cancel();
    }
}

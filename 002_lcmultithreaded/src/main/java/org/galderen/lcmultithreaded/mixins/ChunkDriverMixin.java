/*
 * Patches the chunk driver so callers never see a null block state. A null state passed to
 * getShapeProperty yields a STRAIGHT stair shape, and a null result from either getBlock overload
 * is replaced with the default state of Blocks.f_50016_. The head hook on actuallyGenerate only
 * classifies the calling thread by name and logs; it never cancels, so generation always proceeds.
 */
package org.galderen.lcmultithreaded.mixins;

import mcjty.lostcities.worldgen.ChunkDriver;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StairsShape;

import org.galderen.lcmultithreaded.logging.LCLogger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChunkDriver.class, remap = false)
public class ChunkDriverMixin {

    /**
     * Cancels at the head, so a null state skips the original body and returns STRAIGHT; a
     * non-null state passes through untouched.
     */
    @Inject(method = "getShapeProperty", at = @At("HEAD"), cancellable = true)
    private void lcmulti$guardNullBlockState(BlockState state, BlockPos pos, CallbackInfoReturnable<StairsShape> cir) {
        if (state == null) {
            cir.setReturnValue(StairsShape.STRAIGHT);
        }
    }

    /**
     * Runs at each return of the position overload and swaps only a null result; non-null states
     * come back as computed.
     */
    @Inject(method = "getBlock(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;", at = @At("RETURN"), cancellable = true)
    private void lcmulti$ensureNonNullBlockStateForPos(BlockPos pos, CallbackInfoReturnable<BlockState> cir) {
        if (cir.getReturnValue() == null) {
            cir.setReturnValue(Blocks.f_50016_.m_49966_());
        }
    }

    /**
     * Same guard for the x, y, z overload, so both lookup paths share one null fallback.
     */
    @Inject(method = "getBlock(III)Lnet/minecraft/world/level/block/state/BlockState;", at = @At("RETURN"), cancellable = true)
    private void lcmulti$ensureNonNullBlockStateForInts(int x, int y, int z, CallbackInfoReturnable<BlockState> cir) {
        if (cir.getReturnValue() == null) {
            cir.setReturnValue(Blocks.f_50016_.m_49966_());
        }
    }

    private static final ThreadLocal<Boolean> LCMULTI_REENTRY = ThreadLocal.withInitial(() -> Boolean.FALSE);

    @Inject(method = "actuallyGenerate", at = @At("HEAD"), cancellable = false)
    private void lcmulti$noteWorkerInvokeActuallyGenerate(CallbackInfo ci) {
        // Any failure while reading the name or logging is swallowed, so this hook cannot
        // interrupt generation.
        try {
            String tname = Thread.currentThread().getName();
            boolean looksLikeWorker = false;
            if (tname != null) {
                String tn = tname.toLowerCase();
                if (tn.contains("worker") || tn.contains("forkjoin") || tn.contains("pool")) {
                    looksLikeWorker = true;
                }
                // A name that lacks all four main-thread keywords also counts as a worker. For
                // example, "Server thread" is not a worker, while "Chunk Loader" is.
                if (!tn.contains("server") && !tn.contains("main") && !tn.contains("render") && !tn.contains("client")) {
                    looksLikeWorker = true;
                }
            }
            if (looksLikeWorker) {
                if (LCLogger.isDebugEnabled()) {
                    LCLogger.debug("actuallyGenerate invoked from worker thread '" + tname + "' — allowing original execution to preserve generation context");
                }
            }
        } catch (Throwable t) {
        }
    }
}

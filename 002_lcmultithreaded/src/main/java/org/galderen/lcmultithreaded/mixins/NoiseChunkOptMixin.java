/*
 * Hooks the heads of NoiseChunkOpt's preliminarySurfaceLevel and initializeForFirstCellX and
 * forwards the instance to NoiseChunkOptimizer, but only once AsyncManager reports it is
 * initialized. Until then both hooks return at once and the original methods run unchanged.
 * Exceptions thrown by the optimizer are logged and not rethrown.
 */
package org.galderen.lcmultithreaded.mixins;

import mcjty.lostcities.worldgen.NoiseChunkOpt;

import org.galderen.lcmultithreaded.async.NoiseChunkOptimizer;
import org.galderen.lcmultithreaded.core.AsyncManager;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = NoiseChunkOpt.class, remap = false)
public class NoiseChunkOptMixin {

    /**
     * Static, so a single flag covers every instance and the early-access warning is logged at
     * most once.
     */
    private static boolean earlyInitWarningLogged = false;

    /**
     * Both branches return false while AsyncManager is uninitialized; the first branch only adds
     * the one-time warning.
     */
    private boolean isSafeToInject() {
        if (!AsyncManager.isInitialized() && !earlyInitWarningLogged) {
            LCLogger.warn("NoiseChunkOpt is being accessed before AsyncManager is initialized! " +
                         "This is likely due to early initialization. Some optimizations will be skipped.");
            earlyInitWarningLogged = true;
            return false;
        }
        return AsyncManager.isInitialized();
    }

    @Inject(method = "preliminarySurfaceLevel", at = @At("HEAD"), cancellable = true)
    private void optimizePreliminarySurfaceLevel(int pX, int pZ, CallbackInfoReturnable<Integer> cir) {
        if (!isSafeToInject()) {
            return;
        }

        try {
            NoiseChunkOptimizer.handlePreliminarySurfaceLevel(this, pX, pZ, cir);
        } catch (Exception e) {
            LCLogger.error("Error in NoiseChunkOptMixin.optimizePreliminarySurfaceLevel: " + e.getMessage(), e);

        }
    }

    /**
     * Not cancellable, so precomputation runs before the original initialization rather than
     * replacing it.
     */
    @Inject(method = "initializeForFirstCellX", at = @At("HEAD"))
    private void precomputeNoise(CallbackInfo ci) {
        if (!isSafeToInject()) {
            return;
        }

        try {
            NoiseChunkOptimizer.precomputeNoiseData(this);
        } catch (Exception e) {
            LCLogger.error("Error in NoiseChunkOptMixin.precomputeNoise: " + e.getMessage(), e);

        }
    }
}

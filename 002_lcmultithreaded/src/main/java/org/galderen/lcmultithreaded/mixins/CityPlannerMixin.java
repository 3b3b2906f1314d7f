/*
 * Hooks the start of CityPlan.analyze to pass its coordinate and provider to
 * BuildingInfoOptimizer.prefetchGetBuildingInfo before the analysis runs; the handler is
 * cancellable but never cancels, so analyze always continues.
 */
package org.galderen.lcmultithreaded.mixins;

import org.galderen.lcmultithreaded.async.BuildingInfoOptimizer;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "mcjty.lostcities.worldgen.lost.cityassets.CityPlan", remap = false)
public class CityPlannerMixin {

    @Inject(method = "analyze", at = @At("HEAD"), cancellable = true)
    private void optimizeAnalyze(Object provider, Object coordinate, CallbackInfoReturnable<Object> cir) {
        try {
            LCLogger.debug("CityPlannerMixin.optimizeAnalyze called");

            // Any Throwable from the prefetch is logged at debug level and swallowed, so a failed
            // prefetch cannot stop the analysis.
            try {
                BuildingInfoOptimizer.prefetchGetBuildingInfo(coordinate, provider);
            } catch (Throwable t) {
                LCLogger.debug("CityPlannerMixin prefetch failed: " + t.getMessage());
            }
        } catch (Exception e) {
            LCLogger.warn("Failed to optimize city plan analysis: " + e.getMessage());
        }
    }
}

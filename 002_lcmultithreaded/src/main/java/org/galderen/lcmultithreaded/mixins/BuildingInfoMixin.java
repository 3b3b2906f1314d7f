/*
 * Hooks the start of BuildingInfo.getBuildingInfo so that each lookup first hands its chunk
 * coordinate and dimension provider to BuildingInfoOptimizer.prefetchGetBuildingInfo, after which
 * the original method runs unchanged.
 */
package org.galderen.lcmultithreaded.mixins;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.BuildingInfo;

import org.galderen.lcmultithreaded.async.BuildingInfoOptimizer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BuildingInfo.class, remap = false)
public class BuildingInfoMixin {

    /**
     * The injection is not cancellable and cir is never used, so callers always get the lookup's
     * own result.
     */
    @Inject(method = "getBuildingInfo(Lmcjty/lostcities/varia/ChunkCoord;Lmcjty/lostcities/worldgen/IDimensionInfo;)Lmcjty/lostcities/worldgen/lost/BuildingInfo;", at = @At("HEAD"))
    private static void lcmulti$prefetchBuildingInfo(ChunkCoord key, IDimensionInfo provider, CallbackInfoReturnable<Object> cir) {
        BuildingInfoOptimizer.prefetchGetBuildingInfo(key, provider);
    }
}

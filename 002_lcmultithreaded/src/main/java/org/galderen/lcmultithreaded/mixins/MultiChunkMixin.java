/*
 * Injects at the head of MultiChunk.getOrCreate and passes the provider, chunk coordinate and
 * return callback to MultiChunkOptimizer.handleGetOrCreate. Because the injection is cancellable,
 * the handler can supply the return value and skip the original method.
 */
package org.galderen.lcmultithreaded.mixins;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.MultiChunk;

import org.galderen.lcmultithreaded.async.MultiChunkOptimizer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MultiChunk.class, remap = false)
public class MultiChunkMixin {

    @Inject(method = "getOrCreate", at = @At("HEAD"), cancellable = true)
    private static void optimizeGetOrCreate(IDimensionInfo provider, ChunkCoord coord, CallbackInfoReturnable<Object> cir) {
        // If the handler leaves the callback uncancelled, the original getOrCreate body runs as
        // usual.
        MultiChunkOptimizer.handleGetOrCreate(provider, coord, cir);
    }
}

/*
 * Runs before each terrain-feature generate call to precompute terrain data for the chunk. On
 * threads whose names look like workers, it queues the precompute on the server via execute, keyed
 * by a ChunkCoord from the resolved dimension name and chunk coordinates, and skips the
 * synchronous path. On other threads, or if classification throws, it calls
 * TerrainFeatureOptimizer.precomputeTerrainData(level, chunk) directly. The hook is not
 * cancellable, so the original generate always runs afterwards.
 */
package org.galderen.lcmultithreaded.mixins;

import java.lang.reflect.Method;

import mcjty.lostcities.worldgen.LostCityTerrainFeature;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.galderen.lcmultithreaded.async.TerrainFeatureOptimizer;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.util.ChunkCoord;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LostCityTerrainFeature.class, remap = false)
public class LostCityTerrainFeatureMixin {

    @Inject(method = "generate", at = @At("HEAD"))
    private void precomputeGeneration(WorldGenRegion level, ChunkAccess chunk, CallbackInfo ci) {
        String tname = Thread.currentThread().getName();
        try {
            boolean isWorker = false;
            if (tname != null) {
                String tn = tname.toLowerCase();
                // Unlike ChunkDriverMixin, this check has no "pool" keyword but does include "dh-"
                // and "prioritytaskpicker".
                if (tn.contains("worker") || tn.contains("forkjoin") || tn.contains("dh-") || tn.contains("prioritytaskpicker")) {
                    isWorker = true;
                }
                // A name lacking server, main, render and client still counts as a worker, so
                // "pool-2-thread-1" qualifies through this rule.
                if (!tn.contains("server") && !tn.contains("main") && !tn.contains("render") && !tn.contains("client")) {
                    isWorker = true;
                }
            }
            if (isWorker) {
                LCLogger.debug("Scheduling snapshot precompute on main thread instead of worker thread: " + tname);
                try {
                    // With no server available, the precompute for this chunk is dropped entirely
                    // rather than run synchronously.
                    MinecraftServer server = LCLogger.getServer();
                    if (server != null) {
                        // The task runs later on the server's executor and reads level and chunk
                        // through the lambda's captured references at that time. Its failures are
                        // only logged as warnings.
                        server.execute(() -> {
                            try {
                                // Resolve the dimension name from the level's key, falling back to "overworld"
                                String dim = "overworld";
                                try {
                                    // Candidates are tried in order: the direct accessor chain,
                                    // then reflective dimension(), then dimensionType(). Each
                                    // failure is ignored and leaves candidate null for the next
                                    // attempt.
                                    Object candidate = null;
                                    try {
                                        candidate = level.m_6018_().m_46472_();
                                    } catch (Throwable ignored) {}

                                    if (candidate == null) {
                                        try {
                                            Method m = level.getClass().getMethod("dimension");
                                            candidate = m.invoke(level);
                                        } catch (Throwable ignored) {}
                                    }

                                    if (candidate == null) {
                                        try {
                                            Method m = level.getClass().getMethod("dimensionType");
                                            candidate = m.invoke(level);
                                        } catch (Throwable ignored) {}
                                    }

                                    if (candidate != null) {
                                        try {
                                            // A non-null m_135782_ result becomes the name; if it
                                            // is null or the call fails, the candidate's own
                                            // toString() is used.
                                            Method mloc = candidate.getClass().getMethod("m_135782_");
                                            Object loc = mloc.invoke(candidate);
                                            if (loc != null) {
                                                dim = loc.toString();
                                            } else {
                                                dim = candidate.toString();
                                            }
                                        } catch (Throwable ignored) {
                                            dim = candidate.toString();
                                        }
                                    }
                                } catch (Throwable ignored) {}

                                ChunkCoord snap = new ChunkCoord(dim, chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_);
                                TerrainFeatureOptimizer.precomputeTerrainData(snap);
                            } catch (Throwable t) {
                                LCLogger.warn("Snapshot precompute failed: " + t.getMessage());
                            }
                        });
                    } else {
                        LCLogger.debug("No server available to schedule snapshot precompute; skipping");
                    }
                } catch (Throwable t) {
                    LCLogger.warn("Failed to schedule snapshot precompute: " + t.getMessage());
                }
                // Returning here only leaves this injector and skips the synchronous precompute
                // below. Scheduling failures are caught just above, so they also end here.
                return;
            }
        } catch (Throwable ignored) {
        }

        // Reached on non-worker threads, and also when thread classification throws.
        TerrainFeatureOptimizer.precomputeTerrainData(level, chunk);
    }
}

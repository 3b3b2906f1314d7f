// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, by name (kept in memory).
package net.minecraft.world.level.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        // The load function is ignored, so nothing is read from disk; Minecraft loads existing
        // saved data from the world folder before falling back to create.
        return (T) cache.computeIfAbsent(name, n -> create.get());
    }
}

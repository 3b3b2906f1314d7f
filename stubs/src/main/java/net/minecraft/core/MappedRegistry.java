// Stand-in for Minecraft's MappedRegistry (also serving as Forge's registry): entries in registration order.
package net.minecraft.core;

import java.util.Collection;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new ConcurrentHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public synchronized void register(ResourceLocation id, T value) {
        // Unlike Minecraft's registry, which refuses entries once frozen, this one never freezes;
        // only a duplicate id is refused.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public synchronized T getValue(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public synchronized Collection<T> getValues() {
        return List.copyOf(byId.values());
    }
}

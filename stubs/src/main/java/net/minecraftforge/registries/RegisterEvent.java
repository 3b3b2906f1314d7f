// Stand-in for Forge's RegisterEvent: fired on each mod bus once per registry; listeners add their entries.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final MappedRegistry<?> registry;

    public RegisterEvent(MappedRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<?> getRegistryKey() {
        return registry.getRegistryKey();
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<?> key, ResourceLocation id, T value) {
        if (key.m_135782_().equals(getRegistryKey().m_135782_())) ((MappedRegistry<T>) registry).register(id, value);
    }
}

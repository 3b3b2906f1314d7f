// Stand-in for Minecraft's BuiltInRegistries: the item and creative tab registries, filled when the loader fires RegisterEvent.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>(Registries.f_256913_);
    public static final MappedRegistry<CreativeModeTab> f_279662_ = new MappedRegistry<>(Registries.f_279569_);
    public static final List<MappedRegistry<?>> ALL = List.of(f_257033_, f_279662_);
}

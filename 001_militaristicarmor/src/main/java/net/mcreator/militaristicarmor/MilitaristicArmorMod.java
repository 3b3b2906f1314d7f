/*
 * Mod entry point: its constructor, run when the mod loads, takes the mod event bus and registers
 * the item registry on it and then the tab registry.
 */
package net.mcreator.militaristicarmor;

import net.mcreator.militaristicarmor.init.MilitaristicArmorModItems;
import net.mcreator.militaristicarmor.init.MilitaristicArmorModTabs;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("militaristic_armor")
public class MilitaristicArmorMod {
	public static final String MODID = "militaristic_armor";

	public MilitaristicArmorMod() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		MilitaristicArmorModItems.REGISTRY.register(bus);
		MilitaristicArmorModTabs.REGISTRY.register(bus);
	}
}

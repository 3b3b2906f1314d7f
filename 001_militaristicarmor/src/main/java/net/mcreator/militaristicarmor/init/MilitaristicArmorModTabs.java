/*
 * Registers three creative-mode tabs for the militaristic_armor namespace through one
 * DeferredRegister, each with a name, a title component, an icon item and a fixed list of items.
 * Every tab is described by a supplier, so nothing is built when this class loads. The builder
 * chain runs only when the register creates the entry, and the inner lambda that lists items runs
 * later still, each time tabData is filled. All item lookups go through MilitaristicArmorModItems
 * RegistryObjects, so those items must already be registered before any of these suppliers or
 * callbacks run.
 */
package net.mcreator.militaristicarmor.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registrations; the three RegistryObject fields share the REGISTRY below and
 * resolve to built tabs only after that register has been processed.
 */
public class MilitaristicArmorModTabs {
	/**
	 * Every tab name registered here is namespaced under "militaristic_armor", so "ma" becomes
	 * militaristic_armor:ma, and registering the same name twice on this register is rejected.
	 */
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, "militaristic_armor");
	/**
	 * The icon is itself a supplier, so its ItemStack is made on demand rather than when the tab
	 * is built; its item, NIGHT_VISION_GOGGLES, is set apart from the entries in the callback and
	 * is not among them.
	 */
	public static final RegistryObject<CreativeModeTab> MILITARISTIC_EQUIPMENTS = REGISTRY.register("militaristic_equipments", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("item_group.militaristic_armor.militaristic_equipments")).m_257737_(() -> new ItemStack(MilitaristicArmorModItems.NIGHT_VISION_GOGGLES.get())).m_257501_((parameters, tabData) -> {
		// Items are handed to tabData one call per item, in the order written; parameters is never
		// read, so the list is the same whatever is passed in.
		tabData.m_246326_(MilitaristicArmorModItems.SCUBA_HELMET.get());
		tabData.m_246326_(MilitaristicArmorModItems.SCUBA_BOOTS.get());
		tabData.m_246326_(MilitaristicArmorModItems.NIGHT_VISION_GOGGLESOFF.get());
		tabData.m_246326_(MilitaristicArmorModItems.STIMPACK.get());
		tabData.m_246326_(MilitaristicArmorModItems.COMBAT_KNIFE.get());
		tabData.m_246326_(MilitaristicArmorModItems.MRE.get());
	}).m_257652_());
	/**
	 * The armor tab lists its sets grouped by family, each as helmet, chestplate, leggings, boots;
	 * its icon item SPECOPS_CHESTPLATE is also the second entry.
	 */
	public static final RegistryObject<CreativeModeTab> MA = REGISTRY.register("ma",
			() -> CreativeModeTab.builder().m_257941_(Component.m_237115_("item_group.militaristic_armor.ma")).m_257737_(() -> new ItemStack(MilitaristicArmorModItems.SPECOPS_CHESTPLATE.get())).m_257501_((parameters, tabData) -> {
				tabData.m_246326_(MilitaristicArmorModItems.SPECOPS_HELMET.get());
				tabData.m_246326_(MilitaristicArmorModItems.SPECOPS_CHESTPLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.SPECOPS_LEGGINGS.get());
				tabData.m_246326_(MilitaristicArmorModItems.SPECOPS_BOOTS.get());
				tabData.m_246326_(MilitaristicArmorModItems.CAMO_HELMET.get());
				tabData.m_246326_(MilitaristicArmorModItems.CAMO_CHESTPLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.CAMO_LEGGINGS.get());
				tabData.m_246326_(MilitaristicArmorModItems.CAMO_BOOTS.get());
				tabData.m_246326_(MilitaristicArmorModItems.DESSERT_HELMET.get());
				tabData.m_246326_(MilitaristicArmorModItems.DESSERT_CHESTPLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.DESSERT_LEGGINGS.get());
				tabData.m_246326_(MilitaristicArmorModItems.DESSERT_BOOTS.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_CAMO_HELMET.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_CAMO_CHESTPLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_CAMO_LEGGINGS.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_CAMO_BOOTS.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_DESERT_CAMO_HELMET.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_DESERT_CAMO_CHESTPLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_DESERT_CAMO_LEGGINGS.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_DESERT_CAMO_BOOTS.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_SPECOPS_HELMET.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_SPECOPS_CHESTPLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_SPECOPS_LEGGINGS.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_SPECOPS_BOOTS.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_SPECOPS_HELMET.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_SPECOPS_CHESTPLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_SPECOPS_LEGGINGS.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_SPECOPS_BOOTS.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_DESERT_CAMO_HELMET.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_DESERT_CAMO_CHESTPLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_DESERT_CAMO_LEGGINGS.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_DESERT_CAMO_BOOTS.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_FOREST_CAMO_HELMET.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_FOREST_CAMO_CHESTPLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_FOREST_CAMO_LEGGINGS.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_FOREST_CAMO_BOOTS.get());
				// From here the order within each tier flips to boots, leggings, chestplate,
				// helmet, and the tiers run light, then unprefixed, then heavy.
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_BOOT_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_LEGGING_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_CHESTPLATE_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_HELMET_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.BOOT_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.LEGGING_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.CHESTPLATE_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.HELMET_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_BOOT_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_LEGGING_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_CHESTPLATE_ARMOR.get());
				tabData.m_246326_(MilitaristicArmorModItems.HEAVY_HELEMET_ARMOR.get());
			}).m_257652_());
	/**
	 * The materials tab uses STEEL both as its icon and as its first entry, so both lookups
	 * resolve to the same registered item.
	 */
	public static final RegistryObject<CreativeModeTab> MM = REGISTRY.register("mm",
			() -> CreativeModeTab.builder().m_257941_(Component.m_237115_("item_group.militaristic_armor.mm")).m_257737_(() -> new ItemStack(MilitaristicArmorModItems.STEEL.get())).m_257501_((parameters, tabData) -> {
				// Adding a material only needs one more call in this lambda, provided the item is
				// registered in MilitaristicArmorModItems.
				tabData.m_246326_(MilitaristicArmorModItems.STEEL.get());
				tabData.m_246326_(MilitaristicArmorModItems.CLOTH.get());
				tabData.m_246326_(MilitaristicArmorModItems.ARMOR_PLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.TEMPERED_ARMOR_PLATE.get());
				tabData.m_246326_(MilitaristicArmorModItems.FOREST_CAMO_CLOTH.get());
				tabData.m_246326_(MilitaristicArmorModItems.DESERT_CAMO_CLOTH.get());
				tabData.m_246326_(MilitaristicArmorModItems.SPECOPS_CLOTH.get());
				tabData.m_246326_(MilitaristicArmorModItems.LIGHT_ARMOR_PLATE.get());
			}).m_257652_());
}

/*
 * A helmet-only armor item with its own anonymous material, a fixed texture path and two hooks.
 * While the goggles are worn, onArmorTick passes the wearing player to NightVisionProcedure.
 * m_7203_ runs the base item's handling first, then passes the player to
 * NightVisionGogglesRightclickedProcedure.
 */
package net.mcreator.militaristicarmor.item;

import net.mcreator.militaristicarmor.procedures.NightVisionGogglesRightclickedProcedure;
import net.mcreator.militaristicarmor.procedures.NightVisionProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class NightVisionGogglesItem extends ArmorItem {
	public NightVisionGogglesItem() {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Worked value: index 3 gives 11 * 10 = 110; indexes outside 0 to 3 throw.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 10;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				// All four entries are 1, so the result does not vary with type.
				return new int[]{1, 1, 1, 1}[type.m_266308_().m_20749_()];
			}

			@Override
			public int m_6646_() {
				return 9;
			}

			@Override
			public String m_6082_() {
				return "night_vision_goggles";
			}

			@Override
			public float m_6651_() {
				return 0f;
			}

			@Override
			public float m_6649_() {
				return 0f;
			}
		}, ArmorItem.Type.HELMET, new Item.Properties());
	}

	@Override
	public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
		return "militaristic_armor:textures/models/armor/night_vision_goggles__layer_1.png";
	}

	@Override
	public void onArmorTick(ItemStack itemstack, Level world, Player entity) {
		// Only the player reaches the procedure; the stack and world are not passed on.
		NightVisionProcedure.execute(entity);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		// The superclass call runs before the procedure, and its result is returned unchanged, so
		// the procedure only adds a side effect.
		InteractionResultHolder<ItemStack> ar = super.m_7203_(world, entity, hand);
		ItemStack itemstack = ar.m_19095_();
		double x = entity.m_20185_();
		double y = entity.m_20186_();
		double z = entity.m_20189_();
		NightVisionGogglesRightclickedProcedure.execute(entity);
		return ar;
	}
}

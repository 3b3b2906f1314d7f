/*
 * Defines a two-piece armor set, Helmet and Boots only, sharing one anonymous ArmorMaterial built
 * in the abstract base constructor from four-entry arrays indexed by type.m_266308_().m_20749_()
 * plus constants. Both pieces return the same layer_1 texture path. On each armor tick while worn,
 * each piece passes the wearing player to its own procedure: WaterbreathingProcedure for the
 * helmet, DolphinsGraceProcedure for the boots.
 */
package net.mcreator.militaristicarmor.item;

import net.mcreator.militaristicarmor.procedures.DolphinsGraceProcedure;
import net.mcreator.militaristicarmor.procedures.WaterbreathingProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ScubaItem extends ArmorItem {
	public ScubaItem(ArmorItem.Type type, Item.Properties properties) {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Index 0 gives 13 * 10 = 130; only indexes 0 to 3 are valid.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 10;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				// Gives 1, 2, 3 or 1 for the same index.
				return new int[]{1, 2, 3, 1}[type.m_266308_().m_20749_()];
			}

			@Override
			public int m_6646_() {
				return 9;
			}

			@Override
			public String m_6082_() {
				return "scuba";
			}

			@Override
			public float m_6651_() {
				return 0f;
			}

			@Override
			public float m_6649_() {
				return 0f;
			}
		}, type, properties);
	}

	public static class Helmet extends ScubaItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "militaristic_armor:textures/models/armor/scuba__layer_1.png";
		}

		@Override
		public void onArmorTick(ItemStack itemstack, Level world, Player entity) {
			// Only the player is passed; the stack and world arguments go unused by this call.
			WaterbreathingProcedure.execute(entity);
		}
	}

	public static class Boots extends ScubaItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "militaristic_armor:textures/models/armor/scuba__layer_1.png";
		}

		@Override
		public void onArmorTick(ItemStack itemstack, Level world, Player entity) {
			DolphinsGraceProcedure.execute(entity);
		}
	}
}

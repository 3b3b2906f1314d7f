/*
 * Defines a four-piece armor set whose pieces share one anonymous ArmorMaterial created in the
 * abstract base constructor. Each nested class passes its ArmorItem.Type and returns a fixed
 * texture path. Per-type material values come from four-entry arrays indexed by
 * type.m_266308_().m_20749_(); the remaining material methods return constants.
 */
package net.mcreator.militaristicarmor.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class DessertItem extends ArmorItem {
	public DessertItem(ArmorItem.Type type, Item.Properties properties) {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Worked value: index 2 gives 16 * 15 = 240. An index outside 0 to 3 throws
				// ArrayIndexOutOfBoundsException.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 15;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				// Picks 2, 5, 6 or 2 by the same index, with no multiplier.
				return new int[]{2, 5, 6, 2}[type.m_266308_().m_20749_()];
			}

			@Override
			public int m_6646_() {
				return 9;
			}

			@Override
			public String m_6082_() {
				return "dessert";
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

	public static class Helmet extends DessertItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "militaristic_armor:textures/models/armor/dessert__layer_1.png";
		}
	}

	public static class Chestplate extends DessertItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "militaristic_armor:textures/models/armor/dessert__layer_1.png";
		}
	}

	public static class Leggings extends DessertItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "militaristic_armor:textures/models/armor/dessert__layer_2.png";
		}
	}

	public static class Boots extends DessertItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "militaristic_armor:textures/models/armor/dessert__layer_1.png";
		}
	}
}

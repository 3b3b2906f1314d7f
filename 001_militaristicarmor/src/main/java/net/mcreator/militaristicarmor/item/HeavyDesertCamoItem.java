/*
 * Defines a four-piece armor set sharing one anonymous ArmorMaterial created in the abstract base
 * constructor. Helmet, Chestplate, Leggings and Boots each pass their ArmorItem.Type and return a
 * hard-coded texture path. Per-type values are looked up in four-entry arrays by
 * type.m_266308_().m_20749_(); the other material methods return constants.
 */
package net.mcreator.militaristicarmor.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class HeavyDesertCamoItem extends ArmorItem {
	public HeavyDesertCamoItem(ArmorItem.Type type, Item.Properties properties) {
		super(new ArmorMaterial() {
			@Override
			public int m_266425_(ArmorItem.Type type) {
				// Worked value: index 1 gives 15 * 25 = 375; only indexes 0 to 3 exist in the
				// array.
				return new int[]{13, 15, 16, 11}[type.m_266308_().m_20749_()] * 25;
			}

			@Override
			public int m_7366_(ArmorItem.Type type) {
				// Returns 3, 6, 8 or 3 for the same index, unscaled.
				return new int[]{3, 6, 8, 3}[type.m_266308_().m_20749_()];
			}

			@Override
			public int m_6646_() {
				return 10;
			}

			@Override
			public String m_6082_() {
				return "heavy_desert_camo";
			}

			@Override
			public float m_6651_() {
				return 2f;
			}

			@Override
			public float m_6649_() {
				return 0.1f;
			}
		}, type, properties);
	}

	public static class Helmet extends HeavyDesertCamoItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "militaristic_armor:textures/models/armor/heavy_desert_camo__layer_1.png";
		}
	}

	public static class Chestplate extends HeavyDesertCamoItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "militaristic_armor:textures/models/armor/heavy_desert_camo__layer_1.png";
		}
	}

	public static class Leggings extends HeavyDesertCamoItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "militaristic_armor:textures/models/armor/heavy_desert_camo__layer_2.png";
		}
	}

	public static class Boots extends HeavyDesertCamoItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "militaristic_armor:textures/models/armor/heavy_desert_camo__layer_1.png";
		}
	}
}

/*
 * Item type with no custom logic; its properties set only 64 and common rarity.
 */
package net.mcreator.militaristicarmor.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class BootArmorItem extends Item {
	public BootArmorItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
	}
}

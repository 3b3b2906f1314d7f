/*
 * An Item subclass configured only through the Properties passed in its no-argument constructor.
 */
package net.mcreator.militaristicarmor.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class HeavyHelemetArmorItem extends Item {
	public HeavyHelemetArmorItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
	}
}

/*
 * A sword item built on an anonymous Tier whose methods return the fixed numbers 500, 6, 3, 2 and
 * 14, passed with 3, -1.8f and default properties to SwordItem.
 */
package net.mcreator.militaristicarmor.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class CombatKnifeItem extends SwordItem {
	public CombatKnifeItem() {
		super(new Tier() {
			public int m_6609_() {
				return 500;
			}

			public float m_6624_() {
				return 6f;
			}

			public float m_6631_() {
				return 3f;
			}

			public int m_6604_() {
				return 2;
			}

			public int m_6601_() {
				return 14;
			}
		}, 3, -1.8f, new Item.Properties());
	}
}

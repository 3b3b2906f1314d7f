/*
 * Food item whose overridden m_5922_ runs the base handling first, then passes the entity to
 * MREPlayerFinishesUsingItemProcedure, and returns the base handling's stack.
 */
package net.mcreator.militaristicarmor.item;

import net.mcreator.militaristicarmor.procedures.MREPlayerFinishesUsingItemProcedure;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

public class MREItem extends Item {
	public MREItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON)
				.m_41489_((new FoodProperties.Builder()).m_38760_(10).m_38758_(2.5f).m_38767_()));
	}

	@Override
	public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
		// The base call comes first so the procedure runs after it, and its result is what the
		// method returns.
		ItemStack retval = super.m_5922_(itemstack, world, entity);
		double x = entity.m_20185_();
		double y = entity.m_20186_();
		double z = entity.m_20189_();
		MREPlayerFinishesUsingItemProcedure.execute(entity);
		return retval;
	}
}

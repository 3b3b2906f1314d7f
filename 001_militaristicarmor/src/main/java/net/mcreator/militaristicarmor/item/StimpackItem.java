/*
 * Defines an item whose use handler runs the inherited Item logic and then calls
 * StimpackRightclickedProcedure with the level and the player. It returns the inherited result
 * unchanged.
 */
package net.mcreator.militaristicarmor.item;

import net.mcreator.militaristicarmor.procedures.StimpackRightclickedProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

public class StimpackItem extends Item {
	public StimpackItem() {
		super(new Item.Properties().m_41487_(16).m_41497_(Rarity.COMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		// The inherited result is taken first and returned as is. Any healing or count change
		// comes from the procedure, not from the holder.
		InteractionResultHolder<ItemStack> ar = super.m_7203_(world, entity, hand);
		ItemStack itemstack = ar.m_19095_();
		double x = entity.m_20185_();
		double y = entity.m_20186_();
		double z = entity.m_20189_();
		StimpackRightclickedProcedure.execute(world, entity);
		return ar;
	}
}

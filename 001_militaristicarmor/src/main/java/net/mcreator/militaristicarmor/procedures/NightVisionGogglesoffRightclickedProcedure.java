/*
 * Swaps whatever a living entity holds in its main hand for a single NIGHT_VISION_GOGGLES stack
 * when the switched-off goggles are right-clicked. The swap is skipped when the m_21206_ stack
 * already holds NIGHT_VISION_GOGGLESOFF.
 */
package net.mcreator.militaristicarmor.procedures;

import net.mcreator.militaristicarmor.init.MilitaristicArmorModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class NightVisionGogglesoffRightclickedProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// Replace the main-hand item with the switched-on goggles
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.m_21206_() : ItemStack.f_41583_)
				.m_41720_() != MilitaristicArmorModItems.NIGHT_VISION_GOGGLESOFF.get() && entity instanceof LivingEntity _entity) {
			// A new one-item stack is built on each call, so the previous hand stack and its count
			// are dropped.
			ItemStack _setstack = new ItemStack(MilitaristicArmorModItems.NIGHT_VISION_GOGGLES.get()).m_41777_();
			_setstack.m_41764_(1);
			_entity.m_21008_(InteractionHand.MAIN_HAND, _setstack);
			// For players, m_6596_ is called on the inventory so the change to the hand slot is
			// registered.
			if (_entity instanceof Player _player)
				_player.m_150109_().m_6596_();
		}
	}
}

/*
 * Heals a living entity by 5 points and uses up one stimpack, but only while the world-wide
 * stim_timer is 0. It then sets the timer to 1 and syncs it.
 */
package net.mcreator.militaristicarmor.procedures;

import net.mcreator.militaristicarmor.init.MilitaristicArmorModItems;
import net.mcreator.militaristicarmor.network.MilitaristicArmorModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class StimpackRightclickedProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		double heal = 0;
		// A non-living entity reads as -1 health, so it passes the 19-or-less check.
		if (MilitaristicArmorModVariables.MapVariables.get(world).stim_timer == 0
				&& (entity instanceof LivingEntity _livEnt ? _livEnt.m_21223_() : -1) <= 19) {
			heal = entity instanceof LivingEntity _livEnt ? _livEnt.m_21223_() : -1;
			if (entity instanceof LivingEntity _entity)
				_entity.m_21153_((float) (heal + 5));
			if (entity instanceof Player _player) {
				ItemStack _stktoremove = new ItemStack(MilitaristicArmorModItems.STIMPACK.get());
				_player.m_150109_().m_36022_(p -> _stktoremove.m_41720_() == p.m_41720_(), 1, _player.f_36095_.m_39730_());
			}
			// stim_timer is shared map state, so it blocks every later call in this world until it
			// is back at 0.
			MilitaristicArmorModVariables.MapVariables.get(world).stim_timer = 1;
			MilitaristicArmorModVariables.MapVariables.get(world).syncData(world);
		}
	}
}

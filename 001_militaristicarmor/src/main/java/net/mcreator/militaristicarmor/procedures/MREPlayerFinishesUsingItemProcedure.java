/*
 * Gives a living entity that finishes using an item a brief MobEffects.f_19605_ effect; null and
 * non-living entities are ignored.
 */
package net.mcreator.militaristicarmor.procedures;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MREPlayerFinishesUsingItemProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// The effect lasts 40 ticks at amplifier 1, is neither ambient nor visible, and is added
		// only when m_5776_ on the level is false.
		if (entity instanceof LivingEntity _livEnt0 && !_livEnt0.m_9236_().m_5776_())
			_livEnt0.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 40, 1, false, false));
	}
}

package net.mcreator.militaristicarmor.procedures;

import net.mcreator.militaristicarmor.network.MilitaristicArmorModVariables;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class StimCooldownProcedure {
	@SubscribeEvent
	public static void onWorldTick(TickEvent.LevelTickEvent event) {
		// The timer is one for the whole world: count it on the overworld's tick only, not once per dimension
		if (event.phase == TickEvent.Phase.END && !event.level.m_5776_() && event.level.m_46472_() == Level.f_46428_) {
			execute(event.level);
		}
	}

	/**
	 * A value of 0 means no cooldown is running; values below 1 are never counted up.
	 */
	public static void execute(LevelAccessor world) {
		// Counts up each tick after a stimpack is used (stim_timer = 1), and ends the cooldown after 200 ticks
		if (MilitaristicArmorModVariables.MapVariables.get(world).stim_timer >= 1) {
			MilitaristicArmorModVariables.MapVariables.get(world).stim_timer = MilitaristicArmorModVariables.MapVariables.get(world).stim_timer + 1;
			MilitaristicArmorModVariables.MapVariables.get(world).syncData(world);
		}
		// This check runs after the increment, so the tick that lifts the value from 200 to 201
		// also resets it to 0. Starting from stim_timer = 1, that is the 200th tick.
		if (MilitaristicArmorModVariables.MapVariables.get(world).stim_timer > 200) {
			MilitaristicArmorModVariables.MapVariables.get(world).stim_timer = 0;
			MilitaristicArmorModVariables.MapVariables.get(world).syncData(world);
		}
	}
}

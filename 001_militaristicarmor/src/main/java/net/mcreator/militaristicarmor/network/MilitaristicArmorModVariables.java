/*
 * Holds one saved number, stim_timer, as SavedData. load builds a fresh instance and fills it
 * through read. m_7176_ writes the field into the given tag and returns that same tag.
 */
package net.mcreator.militaristicarmor.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;

public class MilitaristicArmorModVariables {
	public static class MapVariables extends SavedData {
		public static final String DATA_NAME = "militaristic_armor_mapvars";
		public double stim_timer = 0;

		public static MapVariables load(CompoundTag tag) {
			MapVariables data = new MapVariables();
			data.read(tag);
			return data;
		}

		public void read(CompoundTag nbt) {
			stim_timer = nbt.m_128459_("stim_timer");
		}

		@Override
		public CompoundTag m_7176_(CompoundTag nbt) {
			nbt.m_128347_("stim_timer", stim_timer);
			return nbt;
		}

		public void syncData(LevelAccessor world) {
			this.m_77762_();
		}

		static MapVariables clientSide = new MapVariables();

		public static MapVariables get(LevelAccessor world) {
			if (world instanceof ServerLevel _level) {
				return _level.m_7654_().m_129783_().m_8895_().m_164861_(e -> MapVariables.load(e), MapVariables::new, DATA_NAME);
			} else {
				// Any level that is not a ServerLevel gets this one shared instance, which is not
				// tied to saved storage.
				return clientSide;
			}
		}
	}
}

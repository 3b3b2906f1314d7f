// Stand-in for Minecraft's SavedData: data kept with a level, marked dirty when it changes.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** Marks the data for saving; the stand-in's storage keeps it in memory, so there is nothing to write. */
    public void m_77762_() {
    }
}

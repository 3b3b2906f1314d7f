// Stand-in for Lost Cities' IDimensionInfo: the level that Lost Cities generates into.
package mcjty.lostcities.worldgen;

import net.minecraft.server.level.WorldGenRegion;

public interface IDimensionInfo {
    WorldGenRegion getWorld();
}

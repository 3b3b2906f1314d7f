// Stand-in for Minecraft's WorldGenRegion: the part of a level that world generation writes into.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class WorldGenRegion implements LevelAccessor {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel m_6018_() {
        return level;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return level.m_8055_(pos);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Passes any position through; Minecraft's region refuses writes outside its generating
        // chunks.
        return level.m_7731_(pos, state, flags);
    }

    @Override
    public RandomSource m_213780_() {
        return level.m_213780_();
    }
}

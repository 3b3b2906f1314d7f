// Stand-in for Lost Cities' ChunkFixer: hangs a strip of vines down a building wall.
package mcjty.lostcities.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class ChunkFixer {
    public static void createVineStrip(LevelAccessor world, int bottom, BooleanProperty direction, BlockPos pos, BlockPos vineHolderPos) {
        BlockState vine = Blocks.f_50191_.m_49966_().m_61124_(direction, true);
        BlockPos current = pos;
        while (current.m_123342_() >= bottom && world.m_46859_(current)) {
            world.m_7731_(current, vine, 0);
            current = current.m_7495_();
        }
    }
}

// Stand-in for Lost Cities' CommandCreatePart: places a 3x3 floor part at the player's feet and opens an edit session on it.
package mcjty.lostcities.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mcjty.lostcities.LostCities;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

public class CommandCreatePart implements Command<CommandSourceStack> {
    @Override
    public int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ServerLevel level = (ServerLevel) player.m_9236_();
        BlockPos at = player.m_20183_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) level.m_7731_(new BlockPos(at.m_123341_() + dx, at.m_123342_() - 1, at.m_123343_() + dz), Blocks.f_50069_.m_49966_(), 2);
        }
        CommandResumeEdit.lastEdit = at;
        return LostCities.reply(context, "Created part at " + at);
    }
}

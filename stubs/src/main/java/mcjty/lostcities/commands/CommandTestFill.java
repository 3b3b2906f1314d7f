// Stand-in for Lost Cities' CommandTestFill: fills the player's chunk with stone under the player's feet.
package mcjty.lostcities.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mcjty.lostcities.LostCities;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;

public class CommandTestFill implements Command<CommandSourceStack> {
    @Override
    public int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ServerLevel level = (ServerLevel) player.m_9236_();
        ChunkPos chunk = player.m_146902_();
        BlockPos at = player.m_20183_();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) level.m_7731_(new BlockPos(chunk.f_45578_ * 16 + x, at.m_123342_() - 1, chunk.f_45579_ * 16 + z), Blocks.f_50069_.m_49966_(), 2);
        }
        return LostCities.reply(context, "Test-filled chunk " + chunk + " (256 blocks)");
    }
}

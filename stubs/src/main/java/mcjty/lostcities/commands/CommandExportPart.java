// Stand-in for Lost Cities' CommandExportPart: exports the blocks of the player's chunk around the player's height.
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

public class CommandExportPart implements Command<CommandSourceStack> {
    @Override
    public int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ServerLevel level = (ServerLevel) player.m_9236_();
        ChunkPos chunk = player.m_146902_();
        BlockPos at = player.m_20183_();
        int blocks = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = at.m_123342_() - 16; y <= at.m_123342_() + 16; y++) {
                    if (!level.m_46859_(new BlockPos(chunk.f_45578_ * 16 + x, y, chunk.f_45579_ * 16 + z))) blocks++;
                }
            }
        }
        return LostCities.reply(context, "Exported part of chunk " + chunk + ": " + blocks + " blocks");
    }
}

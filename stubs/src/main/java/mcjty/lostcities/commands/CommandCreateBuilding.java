// Stand-in for Lost Cities' CommandCreateBuilding: builds a two-floor building on the player's chunk.
package mcjty.lostcities.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.worldgen.ChunkDriver;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public class CommandCreateBuilding implements Command<CommandSourceStack> {
    @Override
    public int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ServerLevel level = (ServerLevel) player.m_9236_();
        LostCityTerrainFeature feature = LostCities.feature(level);
        ChunkPos chunk = player.m_146902_();
        BlockPos at = player.m_20183_();
        int placed = new ChunkDriver(feature.getWorld(), chunk).buildWalls(chunk.f_45578_ * 16, at.m_123342_() - 1, chunk.f_45579_ * 16, 2);
        return LostCities.reply(context, "Created building at chunk " + chunk + " (" + placed + " blocks)");
    }
}

// Stand-in for Lost Cities' CommandDebug: tells what Lost Cities planned for the player's chunk.
package mcjty.lostcities.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public class CommandDebug implements Command<CommandSourceStack> {
    @Override
    public int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ServerLevel level = (ServerLevel) player.m_9236_();
        LostCityTerrainFeature feature = LostCities.feature(level);
        ChunkPos chunk = player.m_146902_();
        BuildingInfo info = BuildingInfo.getBuildingInfo(new ChunkCoord("minecraft:overworld", chunk.f_45578_, chunk.f_45579_), feature);
        return LostCities.reply(context, "Chunk " + chunk + ": city=" + info.isCity + ", floors=" + info.floors + ", multichunk=" + info.multiChunk.getTopLeft());
    }
}

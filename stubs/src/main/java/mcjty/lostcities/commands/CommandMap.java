// Stand-in for Lost Cities' CommandMap: draws the cities around the player: C city, . open land, @ the player.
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

public class CommandMap implements Command<CommandSourceStack> {
    @Override
    public int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ServerLevel level = (ServerLevel) player.m_9236_();
        LostCityTerrainFeature feature = LostCities.feature(level);
        ChunkPos chunk = player.m_146902_();
        StringBuilder map = new StringBuilder("Map around " + chunk + ":");
        for (int dz = -4; dz <= 4; dz++) {
            map.append("\n");
            for (int dx = -4; dx <= 4; dx++) {
                ChunkCoord coord = new ChunkCoord("minecraft:overworld", chunk.f_45578_ + dx, chunk.f_45579_ + dz);
                map.append(dx == 0 && dz == 0 ? "@" : BuildingInfo.getBuildingInfo(coord, feature).isCity ? "C" : ".");
            }
        }
        return LostCities.reply(context, map.toString());
    }
}

// Stand-in for Lost Cities' CommandLocate: finds the nearest city chunk within 16 chunks.
package mcjty.lostcities.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public class CommandLocate implements Command<CommandSourceStack> {
    @Override
    public int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ServerLevel level = (ServerLevel) player.m_9236_();
        LostCityTerrainFeature feature = LostCities.feature(level);
        ChunkPos chunk = player.m_146902_();
        ChunkCoord coord = LostCities.nearest(feature, chunk, info -> info.isCity);
        return LostCities.reply(context, coord == null ? "No city within 16 chunks" : "Nearest city at chunk [" + coord.chunkX() + ", " + coord.chunkZ() + "]");
    }
}

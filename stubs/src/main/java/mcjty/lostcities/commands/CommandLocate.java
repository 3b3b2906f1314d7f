// Stand-in for Lost Cities' CommandLocate: finds the nearest city chunk within 16 chunks.
package mcjty.lostcities.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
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
        BlockPos at = player.m_20183_();
        for (int r = 0; r <= 16; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    ChunkCoord coord = new ChunkCoord("minecraft:overworld", chunk.f_45578_ + dx, chunk.f_45579_ + dz);
                    if (BuildingInfo.getBuildingInfo(coord, feature).isCity) {
                        return LostCities.reply(context, "Nearest city at chunk [" + coord.chunkX() + ", " + coord.chunkZ() + "], " + r + " chunks away");
                    }
                }
            }
        }
        return LostCities.reply(context, "No city within 16 chunks");
    }
}

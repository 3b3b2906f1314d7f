// Stand-in for the Lost Cities mod's main class: registers /lostcities and generates the chunks around a player who joins.
package mcjty.lostcities;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

import java.util.function.Predicate;

import mcjty.lostcities.commands.*;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("lostcities")
public class LostCities {
    public static final int GENERATE_RADIUS = 2;
    private static LostCityTerrainFeature feature;

    public LostCities() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    public static synchronized LostCityTerrainFeature feature(ServerLevel level) {
        if (feature == null || feature.getWorld().m_6018_() != level) feature = new LostCityTerrainFeature(new WorldGenRegion(level));
        return feature;
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        Command<?>[] commands = {new CommandCreateBuilding(), new CommandCreatePart(), new CommandDebug(), new CommandExportPart(),
                new CommandListParts(), new CommandLocate(), new CommandLocatePart(), new CommandMap(), new CommandResumeEdit(),
                new CommandStats(), new CommandTestFill()};
        String[] names = {"createbuilding", "createpart", "debug", "exportpart", "listparts", "locate", "locatepart", "map",
                "resumeedit", "stats", "testfill"};
        var root = Commands.m_82127_("lostcities").requires(s -> s.m_6761_(2));
        for (int i = 0; i < names.length; i++) {
            @SuppressWarnings("unchecked")
            Command<CommandSourceStack> command = (Command<CommandSourceStack>) commands[i];
            root.then(Commands.m_82127_(names[i]).executes(command));
        }
        event.getDispatcher().register(root);
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        ServerLevel level = (ServerLevel) player.m_9236_();
        ChunkPos center = player.m_146902_();
        LostCityTerrainFeature terrain = feature(level);
        for (int dx = -GENERATE_RADIUS; dx <= GENERATE_RADIUS; dx++) {
            for (int dz = -GENERATE_RADIUS; dz <= GENERATE_RADIUS; dz++) {
                terrain.generate(terrain.getWorld(), new ChunkAccess(new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz)));
            }
        }
    }

    /** The nearest chunk, ring by ring up to 16 chunks away, whose building info passes the test; null if none. */
    public static ChunkCoord nearest(LostCityTerrainFeature feature, ChunkPos from, Predicate<BuildingInfo> test) {
        for (int r = 0; r <= 16; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    ChunkCoord coord = new ChunkCoord("minecraft:overworld", from.f_45578_ + dx, from.f_45579_ + dz);
                    if (test.test(BuildingInfo.getBuildingInfo(coord, feature))) return coord;
                }
            }
        }
        return null;
    }

    /** Sends a line back to whoever ran the command. */
    public static int reply(CommandContext<CommandSourceStack> context, String text) {
        context.getSource().m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }
}

// Stand-in for Minecraft's dedicated server start: loads the mods, starts the server with a world folder (the first
// argument, else a new temporary one), joins one op player and runs each line of standard input as that player's command.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public class Main {
    public static void main(String[] args) throws Exception {
        ModLoader.loadMods(Dist.DEDICATED_SERVER);
        Path world = args.length > 0 ? Files.createDirectories(Paths.get(args[0])) : Files.createTempDirectory("world");
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        System.out.println("Server started, world folder " + world.toAbsolutePath());
        ServerPlayer player = server.joinPlayer("Dev");
        System.out.println("Dev joined the game; each line typed is a command ('stop' or end of input ends the server)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().matches("/?stop")) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            server.typeCommand(player, line.trim());
            server.waitUntilQuiet(300);
        }
        server.waitUntilQuiet(1000);
        server.stopServer();
        System.out.println("Server stopped");
    }
}

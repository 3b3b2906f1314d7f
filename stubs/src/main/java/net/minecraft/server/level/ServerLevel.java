// Stand-in for Minecraft's ServerLevel: one of the server's dimensions (the overworld unless named), its players and
// its saved data.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    /**
     * Needs only the server, while Minecraft's ServerLevel is also built from the world's storage
     * and settings.
     */
    public ServerLevel(MinecraftServer server) {
        this(server, f_46428_);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public List<ServerPlayer> m_6907_() {
        return players;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }
}

// Stand-in for Minecraft's ServerPlayer: a player on the server; chat sent to it is printed.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private final String name;
    private final List<Component> chat = new CopyOnWriteArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.f_8924_ = server;
        this.name = name;
    }

    public void m_213846_(Component message) {
        chat.add(message);
        System.out.println("[chat -> " + name + "] " + message.getString());
    }

    /** What this player's chat has shown so far. */
    public List<Component> receivedChat() {
        return chat;
    }

    /** The player as a command source: an op (level 4), as in a singleplayer world with cheats on. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(f_8924_, this, 4, this::m_213846_);
    }
}

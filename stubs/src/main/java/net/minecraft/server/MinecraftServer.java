// Stand-in for Minecraft's MinecraftServer: one "Server thread" that ticks the overworld and runs typed commands and
// the tasks handed to execute(...); posts Forge's server lifecycle and player log-in/out events.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer implements Executor {
    private static final long TICK_MILLIS = 50;
    private final Path worldDir;
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final Thread serverThread = new Thread(this::runServer, "Server thread");
    private volatile boolean running = true;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** Starts the server thread and waits until ServerStartedEvent has been handled. */
    public void start() throws InterruptedException {
        serverThread.start();
        started.await();
    }

    private void runServer() {
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
        started.countDown();
        long nextTick = System.currentTimeMillis();
        while (running) {
            try {
                Runnable task = tasks.poll(Math.max(0, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                if (task != null) {
                    runTask(task);
                } else {
                    tick();
                    nextTick = System.currentTimeMillis() + TICK_MILLIS;
                }
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    private static void runTask(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            System.err.println("[Server thread] task failed: " + t);
            t.printStackTrace();
        }
    }

    private void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, overworld));
        for (ServerPlayer player : overworld.m_6907_()) player.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, overworld));
    }

    /** Runs the task now when called on the server thread, else queues it for the server thread. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    public <T> CompletableFuture<T> submit(Supplier<T> task) {
        CompletableFuture<T> result = new CompletableFuture<>();
        execute(() -> {
            try {
                result.complete(task.get());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result;
    }

    /** A player joins the overworld at the spawn point, as the op of a singleplayer world. */
    public ServerPlayer joinPlayer(String name) {
        return submit(() -> {
            ServerPlayer player = new ServerPlayer(this, overworld, name);
            player.m_6034_(8.5, 64, 8.5);
            playerList.m_11314_().add(player);
            overworld.m_6907_().add(player);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            return player;
        }).join();
    }

    /** What the player types in chat: a command line, with or without its leading slash. */
    public void typeCommand(ServerPlayer player, String line) {
        execute(() -> commands.m_230957_(player.m_20203_(), line));
    }

    /** Waits until the server thread has had no task for quietMillis (late replies of async work arrive first), 10 s at most. */
    public void waitUntilQuiet(long quietMillis) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 10_000;
        while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() < deadline) {
            if (!tasks.isEmpty()) quietSince = System.currentTimeMillis();
            Thread.sleep(10);
        }
        submit(() -> null).join();
    }

    /** Logs every player out, posts ServerStoppingEvent and ends the server thread. */
    public void stopServer() throws InterruptedException {
        submit(() -> {
            for (ServerPlayer player : playerList.m_11314_()) {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                playerList.m_11314_().remove(player);
                overworld.m_6907_().remove(player);
            }
            MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
            running = false;
            return null;
        }).join();
        serverThread.join();
    }

    public Commands m_129892_() {
        return commands;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.of(overworld);
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.m_78187_()).normalize();
    }
}

/*
 * Starts both mods inside a server on a temporary world folder, then uses one op player's chat
 * commands to check the replies, the in-memory caches, the disk spill store and the thread-pool
 * state. The server, player and captured console are static and shared, so each test sees what
 * earlier ones left behind; this is why several tests restore settings or re-initialize the pools
 * before they return. With OrderAnnotation, the numbered tests run 1 to 5 and then 99. Tests
 * without @Order get JUnit's default order value, which sorts after 99, so they run against the
 * second server that the 99 test starts.
 */
package org.galderen.lcmultithreaded;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.worldgen.ChunkDriver;
import mcjty.lostcities.worldgen.ChunkFixer;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.NoiseChunkOpt;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;

import org.galderen.lcmultithreaded.async.BuildingInfoOptimizer;
import org.galderen.lcmultithreaded.cache.CacheManager;
import org.galderen.lcmultithreaded.cache.PrecomputedDataSpillStore;
import org.galderen.lcmultithreaded.config.MultithreadingConfig;
import org.galderen.lcmultithreaded.core.AsyncManager;
import org.galderen.lcmultithreaded.core.ThreadPoolManager;
import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.util.ChunkCoord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Both mods started as the stand-in Forge starts them, with one op player typing commands. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerJobsTest {
    /**
     * Static, so one folder serves the whole class and both servers, and JUnit deletes it after
     * the last test.
     */
    @TempDir
    static Path world;
    /**
     * Collects every byte printed to System.out after start() swaps the stream, so the banners can
     * be counted.
     */
    static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    static MinecraftServer server;
    static ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        PrintStream out = System.out;
        // Each byte goes both to the buffer and to the original stdout, so output stays visible
        // while it is captured; autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                out.write(b);
            }
        }, true));
        ModLoader.loadMods(Dist.DEDICATED_SERVER);
        server = new MinecraftServer(world);
        server.start();
        player = server.joinPlayer("Dev");
    }

    @AfterAll
    static void stop() throws Exception {
        server.stopServer();
        // The perma commands write this config file outside the temp folder. The config folder is
        // removed after the file, and deleteIfExists throws if the folder still holds other files.
        Files.deleteIfExists(Path.of("config", "multithreaded_config.json"));
        Files.deleteIfExists(Path.of("config"));
    }

    /**
     * Returns only the chat received after the command: the message count is taken before typing,
     * and the reply is the new messages joined by newlines once the server goes quiet.
     */
    static String type(ServerPlayer who, String line) throws InterruptedException {
        int seen = who.receivedChat().size();
        server.typeCommand(who, line);
        server.waitUntilQuiet(300);
        return who.receivedChat().subList(seen, who.receivedChat().size()).stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    @Test
    @Order(1)
    void startLoadsBothModsOnceAndWeavesTheMixins() {
        assertNotNull(BuiltInRegistries.f_257033_.getValue(new ResourceLocation("militaristic_armor", "stimpack")));
        assertTrue(server.m_129892_().m_82094_().getRoot().getChildren().keySet().containsAll(Set.of("lcmultithreaded", "lostcities")));
        for (String banner : new String[]{"Logger Init", "LCMULTI Boot", "LCMULTI Init", "LCMULTI Late Init", "Thread Pools Init"}) {
            // Counts exact banner matches. The regex needs a pipe, spaces, the name, spaces and a
            // pipe, and the -1 limit keeps trailing empty pieces, so one banner at the very end of
            // the log still gives two pieces and a count of 1.
            assertEquals(1, console.toString().split("\\| +" + banner + " +\\|", -1).length - 1, banner);
        }
        assertTrue(ThreadPoolManager.isEnabled() && AsyncManager.isInitialized());
        // With a null level, the shape lookup still returns STRAIGHT instead of failing.
        assertEquals(StairsShape.STRAIGHT, new ChunkDriver(null, new ChunkPos(0, 0)).getShapeProperty(null, new BlockPos(0, 70, 0)));
    }

    @Test
    void helpAndStatsComeBackInChat() throws Exception {
        assertTrue(type(player, "/lcmultithreaded help").contains("LCMULTI — Commands"));
        assertTrue(type(player, "/lcmultithreaded").contains("/lcmultithreaded cache evict <radius>"));
        String stats = type(player, "/lcmultithreaded stats");
        assertTrue(stats.contains("Thread Pools") && stats.contains("Noise Pool") && stats.contains("System cores"), stats);
        assertTrue(type(player, "/lcmultithreaded nonsense").startsWith("Unknown or incomplete command"));
    }

    @Test
    void powerModesThroughTheCommandAreKeptWhenPerma() throws Exception {
        assertTrue(type(player, "/lcmultithreaded maxpower on perma").contains("Max power mode ENABLED (PERMA)"));
        // Max power sizes the building pool to the reported core count.
        assertEquals(ThreadPoolManager.getSystemCores(), ThreadPoolManager.getBuildingPoolParallelism());
        assertTrue(type(player, "/lcmultithreaded lowpower on perma").contains("Low power mode ENABLED (PERMA)"));
        // Enabling low power has turned max power off.
        assertTrue(type(player, "/lcmultithreaded maxpower").contains("currently DISABLED"));
        // Clearing the flag in memory and then reloading proves the perma setting was written to
        // the config file; the reload also leaves max power off.
        MultithreadingConfig.PERMA_LOW_POWER = false;
        MultithreadingConfig.loadPermaConfig();
        assertTrue(MultithreadingConfig.PERMA_LOW_POWER && !MultithreadingConfig.PERMA_MAX_POWER);
        // Leaves low power off for the tests that follow.
        assertTrue(type(player, "/lcmultithreaded lowpower off perma").contains("Low power mode DISABLED (PERMA)"));
        assertFalse(ThreadPoolManager.isLowPowerMode());
    }

    @Test
    void warnAndLocksToggle() throws Exception {
        assertTrue(type(player, "/lcmultithreaded warn singleplayer on").contains("Singleplayer warnings ENABLED"));
        assertTrue(MultithreadingConfig.WARN_SINGLEPLAYER);
        assertTrue(type(player, "/lcmultithreaded warn singleplayer").contains("Singleplayer warnings are ENABLED"));
        assertTrue(type(player, "/lcmultithreaded locks off").contains("Resource locks DISABLED"));
        assertFalse(ThreadPoolManager.isResourceLocksEnabled());
        assertTrue(type(player, "/lcmultithreaded locks").contains("currently DISABLED"));
        // Restores locks on and singleplayer warnings off for the tests that follow.
        type(player, "/lcmultithreaded locks on");
        type(player, "/lcmultithreaded warn singleplayer off");
    }

    @Test
    @Order(2)
    void generationOnJoinFillsTheCachesAndTheSpillStore() throws Exception {
        // Generation on join is asynchronous, so this polls up to 100 times at 100 ms, about 10
        // seconds, until the multi-chunk cache has an entry.
        for (int i = 0; i < 100 && CacheManager.getMultiChunkCache().size() == 0; i++) Thread.sleep(100);
        assertTrue(CacheManager.getBuildingInfoCache().size() > 0 && CacheManager.getHeightCache().size() > 0);
        assertTrue(CacheManager.getNoiseCache().size() > 0 && CacheManager.getMultiChunkCache().size() > 0);
        assertTrue(AsyncManager.getCacheSize() > 0);
        assertEquals(25, lostCitiesFeature().getGenerated().size());
        assertTrue(type(player, "/lcmultithreaded cache stats").contains("BuildingInfo: "));
        try (Stream<Path> files = Files.list(PrecomputedDataSpillStore.getCacheDir())) {
            // The reply must show the same count followed by a comma, so a count of 7 cannot pass
            // by matching a reply of 70.
            long pdat = files.filter(p -> p.toString().endsWith(".pdat")).count();
            assertTrue(pdat > 0);
            assertTrue(type(player, "/lcmultithreaded cache path").contains("files: " + pdat + ","));
        }
        // The mixin answers each column with that column's surface, as the original does
        for (int x = 0; x < 16; x++) {
            // Worked values: x = 0 gives sin 0 = 0, so 64; x = 15 gives 6·sin(0.75)·cos(0.75) =
            // 3·sin(1.5) ≈ 2.99, which rounds to 67.
            assertEquals(64 + (int) Math.round(6 * Math.sin(x * 0.05) * Math.cos(x * 0.05)), new NoiseChunkOpt("minecraft:overworld").preliminarySurfaceLevel(x, x));
        }
        // A chunk's street network and its connections to the four neighbours are both kept
        ChunkCoord origin = new ChunkCoord("minecraft:overworld", 0, 0);
        // Polls up to 100 times at 50 ms until the origin's connection entry is a map of four
        // neighbours; the pattern variable m binds only when the entry is a Map.
        for (int i = 0; i < 100 && !(CacheManager.getConnectionCache().get(origin) instanceof Map<?, ?> m && m.size() == 4); i++) Thread.sleep(50);
        assertEquals(4, ((Map<?, ?>) CacheManager.getConnectionCache().get(origin)).size());
        assertInstanceOf(List.class, CacheManager.getMultiChunkCache().get(origin));
    }

    @Test
    @Order(3)
    void cacheClearEvictAndWipeDisk() throws Exception {
        // Radius 2 around the player covers chunk 0,0, so its building entry is gone.
        assertTrue(type(player, "/lcmultithreaded cache evict 2").contains("Evicted around you (r=2)"));
        assertNull(CacheManager.getBuildingInfoCache().get(new ChunkCoord("minecraft:overworld", 0, 0)));
        // The radius is capped at 16.
        assertTrue(type(player, "/lcmultithreaded cache evict 99").contains("must not be more than 16"));
        assertTrue(type(player, "/lcmultithreaded cache clear").contains("All caches cleared"));
        assertEquals(0, CacheManager.getHeightCache().size());
        // After wipeDisk no .pdat files are left, and the path reply reports zero.
        assertTrue(type(player, "/lcmultithreaded cache wipeDisk").contains("Disk spill cache wiped"));
        assertTrue(type(player, "/lcmultithreaded cache path").contains("files: 0,"));
        StringBuilder reply = new StringBuilder();
        // Runs the command line directly with a source built from the server with no player and
        // permission level 4, collecting the replies in the builder; evict refuses a source
        // without a player.
        server.m_129892_().m_82094_().execute("lcmultithreaded cache evict 2", new CommandSourceStack(server, null, 4, c -> reply.append(c.getString())));
        assertTrue(reply.toString().contains("Player-only command"));
    }

    @Test
    void nullGuardsAndSafeVineStrip() {
        // Both getBlock overloads return the same default block state when the driver has a null
        // world.
        ChunkDriver driver = new ChunkDriver(null, new ChunkPos(0, 0));
        assertEquals(Blocks.f_50016_.m_49966_(), driver.getBlock(new BlockPos(1, 2, 3)));
        assertEquals(Blocks.f_50016_.m_49966_(), driver.getBlock(1, 2, 3));
        // All-null arguments must not throw.
        assertDoesNotThrow(() -> ChunkFixer.createVineStrip(null, 0, null, null, null));
        ServerLevel level = server.m_129783_();
        BlockPos holder = new BlockPos(500, 90, 500);
        BlockPos vine = new BlockPos(500, 90, 499);
        // The first attempt has nothing at the holder position, so no vine is placed.
        ChunkFixer.createVineStrip(level, 80, LostCityTerrainFeature.VINE_NORTH, vine, holder);
        assertTrue(level.m_46859_(vine), "no vine without a block to hold it");
        // Puts a block at the holder and then repeats the call, which now sets VINE_NORTH on the
        // vine position.
        level.m_7731_(holder, Blocks.f_50069_.m_49966_(), 2);
        ChunkFixer.createVineStrip(level, 80, LostCityTerrainFeature.VINE_NORTH, vine, holder);
        assertEquals(Boolean.TRUE, level.m_8055_(vine).m_61143_(LostCityTerrainFeature.VINE_NORTH));
        // Because a bottom of 80 was passed in, the position at y = 79 gets no vine.
        assertTrue(level.m_46859_(new BlockPos(500, 79, 499)), "no vine below the bottom");
    }

    @Test
    @Order(4)
    void logOutEndsThatPlayersLiveStats() throws Exception {
        // A second player, so ending live stats for that player can be checked separately from
        // Dev.
        ServerPlayer alex = server.joinPlayer("Alex");
        type(alex, "/lcmultithreaded stats live on");
        // Gives the live updates time to send at least one message.
        Thread.sleep(1500);
        assertTrue(alex.receivedChat().stream().anyMatch(c -> c.getString().contains("Thread Pools (Live)")));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(alex));
        // Waits out any update already in flight before the message count is taken, then expects
        // no new chat over the next 2 seconds.
        Thread.sleep(200);
        int seen = alex.receivedChat().size();
        Thread.sleep(2000);
        assertEquals(seen, alex.receivedChat().size());
    }

    @Test
    @Order(5)
    void lostCitiesCommandsStillDoTheirWorkWithThreadingOnAndOff() throws Exception {
        // Runs the same commands twice: first with the pools on, then after disable().
        for (boolean threaded : new boolean[]{true, false}) {
            if (!threaded) ThreadPoolManager.disable();
            String locate = type(player, "/lostcities locate");
            assertTrue(locate.startsWith("Searching...") && locate.contains("Nearest city at chunk"), locate);
            // Splitting with limit -1 and subtracting one counts occurrences, so the result line
            // must appear exactly once.
            assertEquals(1, locate.split("Nearest city", -1).length - 1, locate);
            String build = type(player, "/lostcities createbuilding");
            // The completion message appears only on the threaded pass, while the creation line
            // appears in both passes.
            assertTrue(build.contains("CreateBuilding done") == threaded && build.contains("Created building at chunk"), build);
            assertTrue(type(player, "/lostcities debug").contains("city="));
        }
        // Turns the pools back on for the tests that follow.
        ThreadPoolManager.initialize();
    }

    @Test
    void anotherDimensionGetsItsOwnCacheEntries() throws Exception {
        // Builds a nether level by hand and generates chunk 30,30 in it, then polls up to 100
        // times at 50 ms for that chunk's building entry.
        ServerLevel nether = new ServerLevel(server, ResourceKey.m_135788_(new ResourceLocation("minecraft", "the_nether")));
        LostCityTerrainFeature netherFeature = new LostCityTerrainFeature(new WorldGenRegion(nether));
        netherFeature.generate(netherFeature.getWorld(), new ChunkAccess(new ChunkPos(30, 30)));
        ChunkCoord netherChunk = new ChunkCoord("minecraft:the_nether", 30, 30);
        for (int i = 0; i < 100 && CacheManager.getBuildingInfoCache().get(netherChunk) == null; i++) Thread.sleep(50);
        assertNotNull(CacheManager.getBuildingInfoCache().get(netherChunk));
        // Its terrain noise is kept under the nether, not taken for the overworld chunk at the same place
        assertNotNull(PrecomputedDataSpillStore.get(new ChunkCoord("noise:minecraft:the_nether", 30, 30)));
        // A Lost Cities building lookup in the nether prefetches nether chunks
        BuildingInfo.getBuildingInfo(new mcjty.lostcities.varia.ChunkCoord("minecraft:the_nether", 0, 0), lostCitiesFeature());
        // The compute function returns null, so a non-null value within 10 seconds comes from
        // precomputation that is already under way or finished.
        assertNotNull(AsyncManager.getPrecomputedOrComputeAsync(new ChunkCoord("minecraft:the_nether", 0, 0), c -> null).get(10, TimeUnit.SECONDS));
    }

    @Test
    void buildingInfoLookupNeverAnswersWithComputedData() {
        // With the pools disabled, work runs on the calling thread, so the cache entry exists as
        // soon as the call returns; the finally block re-initializes the pools even when an
        // assertion fails.
        ThreadPoolManager.disable();
        try {
            CallbackInfoReturnable<Object> cir = new CallbackInfoReturnable<>("getBuildingInfo", true);
            mcjty.lostcities.varia.ChunkCoord endKey = new mcjty.lostcities.varia.ChunkCoord("minecraft:the_end", 7, 7);
            BuildingInfoOptimizer.handleGetBuildingInfo(endKey, lostCitiesFeature(), cir);
            assertInstanceOf(PrecomputedData.class, CacheManager.getBuildingInfoCache().get(new ChunkCoord("minecraft:the_end", 7, 7)));
            // A second lookup with the entry already cached must leave the callback uncancelled,
            // so no PrecomputedData is returned in place of a BuildingInfo.
            BuildingInfoOptimizer.handleGetBuildingInfo(endKey, lostCitiesFeature(), cir);
            assertFalse(cir.isCancelled());
            // A key whose only chunk hint is its text is not taken for chunk 0,0
            Object textKey = new Object() {
                @Override
                public String toString() {
                    return "ChunkCoord{7, 7}";
                }
            };
            // This key's text only looks like a coordinate, and nothing may be stored under
            // overworld chunk 0,0 because of it.
            BuildingInfoOptimizer.handleGetBuildingInfo(textKey, lostCitiesFeature(), cir);
            assertNull(CacheManager.getBuildingInfoCache().get(new ChunkCoord("overworld", 0, 0)));
        } finally {
            ThreadPoolManager.initialize();
        }
    }

    @Test
    @Order(99)
    void aSecondServerInTheSameGameStartsTheModAgain() throws Exception {
        // Stops the first server and starts a new one on the same world folder in the same JVM.
        server.stopServer();
        server = new MinecraftServer(world);
        server.start();
        player = server.joinPlayer("Dev");
        assertTrue(ThreadPoolManager.isEnabled());
        // The preloader runs again: its first pass drops precomputed chunks far from every player
        ChunkCoord far = new ChunkCoord("minecraft:overworld", 500, 500);
        PrecomputedData marker = new PrecomputedData(null, null, null);
        // join waits until the marker is stored as the precomputed result for chunk 500,500, far
        // from the player.
        AsyncManager.getOrStartPrecomputation(far, c -> marker).join();
        boolean dropped = false;
        for (int i = 0; i < 100 && !dropped; i++) {
            Thread.sleep(100);
            // The compute function returns null, so any answer other than the marker instance
            // (compared by reference) means the entry was dropped; polling stops after about 10
            // seconds.
            dropped = AsyncManager.getPrecomputedOrComputeAsync(far, c -> null).join() != marker;
        }
        assertTrue(dropped);
    }

    /**
     * Reads the static server on each call, so after the restart it returns the new server's
     * feature.
     */
    private static LostCityTerrainFeature lostCitiesFeature() {
        return LostCities.feature(server.m_129783_());
    }
}

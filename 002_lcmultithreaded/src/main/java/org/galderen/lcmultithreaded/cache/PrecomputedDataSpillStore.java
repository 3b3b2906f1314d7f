/*
 * Stores PrecomputedData objects on disk with Java serialization, one file per chunk coordinate,
 * in a folder that init creates inside the given world root. All state is the static cacheDir:
 * until init sets it, put does nothing, get returns null and wipeDisk returns without deleting
 * anything. put writes to a temp file and then moves it into place, and get reads back through a
 * class filter. Both log read or write failures at debug level and swallow them, so callers see a
 * missing entry rather than an exception.
 */
package org.galderen.lcmultithreaded.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.galderen.lcmultithreaded.data.PrecomputedData;
import org.galderen.lcmultithreaded.logging.LCLogger;
import org.galderen.lcmultithreaded.util.ChunkCoord;

/**
 * Keeps precomputed chunk data on disk, one .pdat file per chunk, in the world folder.
 */
public class PrecomputedDataSpillStore {
    private static final String DIR_NAME = "lcmultithreaded_cache";
    /**
     * Volatile so worker threads see a folder set by init; each method copies it into a local
     * once, so a single call never mixes two folders.
     */
    private static volatile Path cacheDir = null;
    // A cache file may come from someone else's world folder: only the precomputed data classes are read back
    private static final ObjectInputFilter PRECOMPUTED_DATA_ONLY =
        ObjectInputFilter.Config.createFilter("org.galderen.lcmultithreaded.data.PrecomputedData*;!*");

    /**
     * createDirectories succeeds when the folder already exists, and cacheDir is set only after
     * the folder exists.
     */
    public static void init(Path worldRoot) throws IOException {
        Path dir = worldRoot.resolve(DIR_NAME);
        Files.createDirectories(dir);
        cacheDir = dir;
        LCLogger.info("Disk spill store: " + dir.toAbsolutePath());
    }

    public static Path getCacheDir() {
        return cacheDir;
    }

    public static void put(ChunkCoord coord, PrecomputedData data) {
        Path dir = cacheDir;
        if (dir == null || coord == null || data == null) return;
        Path tmp = null;
        try {
            // Write to a temp file first so a reader never sees half a file
            tmp = Files.createTempFile(dir, "spill", ".tmp");
            try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(tmp))) {
                out.writeObject(data);
            }
            // The temp file is in the same folder, so the move is a rename; if the filesystem
            // refuses an atomic move, the IOException path deletes the temp file and nothing is
            // stored.
            Files.move(tmp, fileFor(dir, coord), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            LCLogger.debug("Spill store write failed for " + coord + ": " + e.getMessage());
            try { if (tmp != null) Files.deleteIfExists(tmp); } catch (IOException ignored) {}
        }
    }

    public static PrecomputedData get(ChunkCoord coord) {
        Path dir = cacheDir;
        if (dir == null || coord == null) return null;
        Path file = fileFor(dir, coord);
        if (!Files.exists(file)) return null;
        try (InputStream raw = Files.newInputStream(file); ObjectInputStream in = new ObjectInputStream(raw)) {
            // The filter is set before readObject; a class it rejects raises
            // InvalidClassException, which is an IOException, so the call returns null.
            in.setObjectInputFilter(PRECOMPUTED_DATA_ONLY);
            return (PrecomputedData) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            LCLogger.debug("Spill store read failed for " + coord + ": " + e.getMessage());
            return null;
        }
    }

    public static void wipeDisk() throws IOException {
        Path dir = cacheDir;
        if (dir == null || !Files.exists(dir)) return;
        int deleted = 0;
        // Only .pdat files match, so spill*.tmp files are neither counted nor deleted.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.pdat")) {
            for (Path f : ds) {
                if (Files.deleteIfExists(f)) deleted++;
            }
        }
        LCLogger.info("Disk spill store wiped (" + deleted + " files)");
    }

    private static Path fileFor(Path dir, ChunkCoord coord) {
        // Characters other than letters, digits, underscore, dot and dash become underscores, so
        // dimension minecraft:overworld at chunk -3, 7 maps to minecraft_overworld_-3_7.pdat.
        String dim = coord.dimension().replaceAll("[^A-Za-z0-9_.-]", "_");
        return dir.resolve(dim + "_" + coord.chunkX() + "_" + coord.chunkZ() + ".pdat");
    }
}

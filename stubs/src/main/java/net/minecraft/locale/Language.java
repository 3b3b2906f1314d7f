// Stand-in for Minecraft's Language: the en_us names that each mod ships in assets/<modid>/lang/en_us.json.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonParser;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    private synchronized void load(String namespace) {
        if (!loaded.add(namespace)) return;
        try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> names.put(e.getKey(), e.getValue().getAsString()));
        } catch (Exception ignored) {
        }
    }

    public String m_6834_(String key) {
        String[] parts = key.split("\\.");
        // Loads a namespace's en_us names only on its first lookup, while Minecraft loads the
        // chosen language and en_us whenever resources reload.
        if (parts.length > 1) load(parts[1]);
        return names.getOrDefault(key, key);
    }
}

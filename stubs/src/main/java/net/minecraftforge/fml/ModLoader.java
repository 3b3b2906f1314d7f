// Stand-in for Forge's mod loader (FML): finds each mod by its META-INF/mods.toml, constructs its @Mod class with its own
// mod event bus, registers its @Mod.EventBusSubscriber classes and fires the registry and lifecycle events.
package net.minecraftforge.fml;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("\\[\\[mods]][^\\[]*?modId\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final Map<ModelLayerLocation, LayerDefinition> LAYERS = new LinkedHashMap<>();
    private static Dist side;

    /** Loads every mod on the class path, once per game; a client also registers model layers. */
    public static synchronized void loadMods(Dist dist) throws Exception {
        if (side != null) return;
        side = dist;
        // Only mods.toml files the system class loader can see are found; FML also locates mod
        // files in the mods folder through its own locators.
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher m = MOD_ID.matcher(text);
            // Only the first [[mods]] entry of each file is read, so a file listing several mods
            // loads just one; FML loads every entry.
            if (m.find() && !MOD_BUSES.containsKey(m.group(1))) constructMod(m.group(1), toml);
        }
        for (var registry : BuiltInRegistries.ALL) postToMods(new RegisterEvent(registry));
        postToMods(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
            postToMods(layers);
            LAYERS.putAll(layers.getLayers());
        }
        postToMods(new FMLLoadCompleteEvent());
    }

    public static Map<ModelLayerLocation, LayerDefinition> getLayerDefinitions() {
        return Collections.unmodifiableMap(LAYERS);
    }

    private static void postToMods(Event event) {
        for (IEventBus bus : MOD_BUSES.values()) bus.post(event);
    }

    private static void constructMod(String modId, URL toml) throws Exception {
        IEventBus modBus = new EventBus();
        MOD_BUSES.put(modId, modBus);
        String root = toml.toString().substring(0, toml.toString().length() - "META-INF/mods.toml".length());
        List<String> modClasses = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        for (String name : classNames(root)) {
            try (InputStream in = new URL(root + name.replace('.', '/') + ".class").openStream()) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        // Any class in this root carrying the annotation is taken, whatever its
                        // modid attribute says; Forge registers it only for the mod that attribute
                        // names, defaulting to the file's mod.
                        if (SUBSCRIBER.equals(descriptor)) subscribers.add(name);
                        if (!MOD.equals(descriptor)) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String key, Object value) {
                                if ("value".equals(key) && modId.equals(value)) modClasses.add(name);
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            for (String name : modClasses) Class.forName(name, true, loader).getConstructor().newInstance();
            for (String name : subscribers) {
                Class<?> type = Class.forName(name, false, loader);
                Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (!Arrays.asList(sub.value()).contains(side)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
    }

    /** The classes of a mod's folder or jar, by name. */
    private static List<String> classNames(String root) throws Exception {
        List<String> names = new ArrayList<>();
        if (root.startsWith("jar:")) {
            try (JarFile jar = ((JarURLConnection) new URL(root).openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class") && !n.contains("module-info"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
            }
        } else {
            Path dir = Paths.get(new URL(root).toURI());
            try (Stream<Path> files = Files.walk(dir)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = dir.relativize(p).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace(File.separatorChar, '.'));
                });
            }
        }
        return names;
    }
}

// Stand-in for the part of Forge's mod loader (ModLauncher with its Mixin launch plugin) that applies
// mixins: a java agent that boots the real Mixin library, adds the mixin configs named by the
// "MixinConfigs" attribute of every manifest on the class path, and weaves each newly loaded class.
package net.minecraftforge.fml.loading;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {

    private static final String[] SKIPPED = {
        "java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "net/minecraftforge/fml/loading/"
    };

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation inst) {
        try {
            MixinBootstrap.init();
            for (String config : findMixinConfigs()) {
                try {
                    Mixins.addConfiguration(config);
                } catch (Throwable t) {
                    System.err.println("[mixin] cannot add mixin config " + config + ", its mixins are not applied:");
                    t.printStackTrace();
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

            IMixinTransformer transformer = MixinServiceStandIn.transformer();
            if (transformer == null) {
                throw new IllegalStateException("Mixin handed no transformer factory to " + MixinServiceStandIn.class.getName());
            }
            inst.addTransformer(new MixinAgent(transformer), false);
        } catch (Throwable t) {
            // An exception out of premain aborts the JVM natively; report it and run without mixins instead.
            System.err.println("[mixin] the mixin agent failed to start, no mixin is applied:");
            t.printStackTrace();
        }
    }

    /** The comma-separated "MixinConfigs" of every META-INF/MANIFEST.MF on the class path (jars and directories). */
    static Set<String> findMixinConfigs() throws Exception {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            URL url = manifests.nextElement();
            try (InputStream in = url.openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (value == null) {
                    continue;
                }
                for (String name : value.split(",")) {
                    if (!name.isBlank()) {
                        configs.add(name.trim());
                    }
                }
            } catch (Exception e) {
                System.err.println("[mixin] cannot read " + url + ": " + e);
            }
        }
        return configs;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain, byte[] classfileBuffer) {
        if (loader == null || className == null || classBeingRedefined != null
                || loader == ClassLoader.getPlatformClassLoader()) {
            return null;
        }
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return null;
            }
        }
        String name = className.replace('/', '.');
        try {
            byte[] result = transformer.transformClassBytes(name, name, classfileBuffer);
            return result == classfileBuffer ? null : result;
        } catch (Throwable t) {
            // The JVM would drop this silently and load the class unwoven: say so loudly instead.
            System.err.println("[mixin] failed to transform " + name + ", it loads unchanged (without its mixins):");
            t.printStackTrace();
            return null;
        }
    }
}

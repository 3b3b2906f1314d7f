// Stand-in for the Mixin service of Forge's mod loader (ModLauncher's MixinServiceModLauncher): tells the
// real Mixin library where class bytes and resources come from (the system class loader, no transforming
// class loader), which side runs, and keeps the transformer that MixinAgent hands each loaded class to.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class MixinServiceStandIn extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {

    private static volatile IMixinTransformer transformer;

    /** The transformer Mixin's factory created, or null before MixinBootstrap.init(). */
    public static IMixinTransformer transformer() {
        return transformer;
    }

    @Override
    public void offer(IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory factory) {
            transformer = factory.createTransformer();
        }
    }

    @Override public String getName() { return "Forge stand-in (java agent)"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    /**
     * No audit trail is kept, whereas Forge's service records in ModLauncher's audit trail what
     * Mixin does to each class.
     */
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    /** getSideName() is final in MixinServiceAbstract and asks the platform service agents: ours says SERVER. */
    @Override public Collection<String> getPlatformAgents() { return List.of(Side.class.getName()); }

    @Override
    public InputStream getResourceAsStream(String name) {
        InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream(name);
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return in != null || context == null ? in : context.getResourceAsStream(name);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new Logger(name);
    }

    // --- IClassProvider ---

    @Override public URL[] getClassPath() { return new URL[0]; }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return findClass(name, true);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    // --- IClassBytecodeProvider ---

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        // runTransformers is ignored and bytes are read as stored on the class path, whereas
        // Forge's service can run ModLauncher's transformers on them first.
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    /** The platform agent that names the side: a dedicated server unless -Dmixin.standin.side says otherwise. */
    public static final class Side extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override public void init() { }
        @Override public String getSideName() { return System.getProperty("mixin.standin.side", "SERVER"); }
        @Override public Collection<IContainerHandle> getMixinContainers() { return null; }
    }

    /** Mixin's own messages: WARN and worse on System.err (so a mixin that fails to apply shows), the rest
     *  only with -Dmixin.debug.verbose=true. Standard output is left to the game. */
    static final class Logger extends LoggerAdapterAbstract {
        Logger(String name) { super(name); }

        @Override public String getType() { return "Forge stand-in logger (System.err)"; }

        private boolean shown(Level level) {
            return level.compareTo(Level.WARN) <= 0 || Boolean.getBoolean("mixin.debug.verbose");
        }

        @Override
        public void catching(Level level, Throwable t) {
            log(level, "Catching " + t, t);
        }

        @Override
        public void log(Level level, String message, Object... params) {
            if (shown(level)) {
                FormattedMessage formatted = new FormattedMessage(message, params);
                print(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
            }
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            if (shown(level)) {
                print(level, message, t);
            }
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            log(Level.WARN, "Throwing " + t, t);
            return t;
        }

        private void print(Level level, String message, Throwable t) {
            PrintStream err = System.err;
            synchronized (err) {
                err.println("[" + getId() + "/" + level + "] " + message);
                if (t != null) {
                    t.printStackTrace(err);
                }
            }
        }
    }
}

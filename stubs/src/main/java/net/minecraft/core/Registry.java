// Stand-in for Minecraft's Registry: ids mapped to game objects (here only the type a registry key names).
package net.minecraft.core;

public interface Registry<T> {
}

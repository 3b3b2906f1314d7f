// Stand-in for Minecraft's Blocks: the blocks the mods name.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("air");
    public static final Block f_50191_ = new Block("vine");
    public static final Block f_50069_ = new Block("stone");
}

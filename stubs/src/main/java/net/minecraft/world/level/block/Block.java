// Stand-in for Minecraft's Block: a block type with its default state.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState defaultState;

    public Block(String name) {
        this.name = name;
        // The default state has no properties in this stub, unlike Minecraft, where it holds a
        // value for each property the block defines.
        this.defaultState = new BlockState(this, Map.of());
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name;
    }
}

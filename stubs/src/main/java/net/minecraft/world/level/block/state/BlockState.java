// Stand-in for Minecraft's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        // Accepts any property and value, whereas Minecraft throws for a property the block lacks.
        Map<Property<?>, Comparable<?>> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        // A property the state lacks gives null here; Minecraft throws instead.
        @SuppressWarnings("unchecked")
        T value = (T) values.get(property);
        return value;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(block.toString());
        values.forEach((p, v) -> sb.append('[').append(p.m_61708_()).append('=').append(v).append(']'));
        return sb.toString();
    }
}

// Stand-in for Minecraft's BooleanProperty: a true/false block state value (e.g. a vine's side).
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name);
    }

    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }
}

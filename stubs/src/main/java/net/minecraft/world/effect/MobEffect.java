// Stand-in for Minecraft's MobEffect: a status effect; regeneration heals while it lasts.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;
    private final int healInterval;

    public MobEffect(String name, int healInterval) {
        this.name = name;
        this.healInterval = healInterval;
    }

    /** Ticks between two hearts healed at amplifier 0 (0: the effect does not heal). */
    public int healInterval() {
        return healInterval;
    }

    @Override
    public String toString() {
        return name;
    }
}

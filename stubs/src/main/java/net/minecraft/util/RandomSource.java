// Stand-in for Minecraft's RandomSource: a level's random numbers.
package net.minecraft.util;

import java.util.concurrent.ThreadLocalRandom;

public interface RandomSource {
    float m_188501_();

    static RandomSource m_216327_() {
        return () -> ThreadLocalRandom.current().nextFloat();
    }
}

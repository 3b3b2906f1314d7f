// Stand-in for Minecraft's MobEffects: the effects the mods give.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19605_ = new MobEffect("regeneration", 50);
    public static final MobEffect f_19608_ = new MobEffect("water_breathing", 0);
    public static final MobEffect f_19611_ = new MobEffect("night_vision", 0);
    public static final MobEffect f_19593_ = new MobEffect("dolphins_grace", 0);
}

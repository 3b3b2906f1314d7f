// Stand-in for Minecraft's SwordItem: a weapon whose damage is its own bonus plus its tier's.
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final float attackDamage;

    public SwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(properties.m_41487_(1));
        this.attackDamage = attackDamageModifier + tier.m_6631_();
    }

    public float m_43299_() {
        return attackDamage;
    }
}

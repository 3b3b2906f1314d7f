// Stand-in for Minecraft's SwordItem: a weapon whose damage is its own bonus plus its tier's.
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final Tier tier;
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(properties.m_41487_(1));
        this.tier = tier;
        this.attackDamage = attackDamageModifier + tier.m_6631_();
        this.attackSpeed = attackSpeedModifier;
    }

    public float m_43299_() {
        return attackDamage;
    }

    public Tier m_43314_() {
        return tier;
    }
}

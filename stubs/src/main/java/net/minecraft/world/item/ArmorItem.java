// Stand-in for Minecraft's ArmorItem: an armor piece of a material, worn in one slot.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        // Minecraft sets the piece's durability from its material here; this stub gives it none.
        super(properties.m_41487_(1));
        this.material = material;
        this.type = type;
    }

    public EquipmentSlot m_40402_() {
        return type.m_266308_();
    }

    public int m_40404_() {
        return material.m_7366_(type);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot m_266308_() {
            return slot;
        }
    }
}

// Stand-in for Minecraft's Player: a living entity whose hands and armor live in its inventory; worn armor ticks.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu f_36095_ = new InventoryMenu();

    protected Player(Level level) {
        super(level);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    private static int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            // The main hand is always slot 0 here; Minecraft's Player uses the inventory's
            // selected hotbar slot, which this stub does not track.
            case MAINHAND -> 0;
            case OFFHAND -> Inventory.OFFHAND;
            default -> Inventory.ARMOR_START + slot.m_20749_();
        };
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return inventory.m_8020_(inventorySlot(slot));
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        inventory.m_6836_(inventorySlot(slot), stack);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            ItemStack worn = m_6844_(slot);
            if (!worn.m_41619_()) worn.m_41720_().onArmorTick(worn, m_9236_(), this);
        }
    }
}

// Stand-in for Minecraft's player Inventory: 36 item slots (slot 0 is the held one), 4 armor slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int ARMOR_START = 36;
    public static final int OFFHAND = 40;

    public Inventory() {
        super(41);
    }

    /** Marks the inventory changed, for sending to the client; the stand-in has no client to send it to. */
    public void m_6596_() {
    }

    /** Removes up to maxCount matching items from the inventory and the given crafting grid; returns how many. */
    public int m_36022_(Predicate<ItemStack> matches, int maxCount, Container craftSlots) {
        int removed = removeFrom(this, matches, maxCount);
        removed += removeFrom(craftSlots, matches, maxCount - removed);
        if (removed > 0) m_6596_();
        return removed;
    }

    private static int removeFrom(Container container, Predicate<ItemStack> matches, int maxCount) {
        int removed = 0;
        for (int slot = 0; slot < container.m_6643_() && removed < maxCount; slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_() || !matches.test(stack)) continue;
            int take = Math.min(maxCount - removed, stack.m_41613_());
            stack.m_41774_(take);
            removed += take;
            if (stack.m_41619_()) container.m_6836_(slot, ItemStack.f_41583_);
        }
        return removed;
    }
}

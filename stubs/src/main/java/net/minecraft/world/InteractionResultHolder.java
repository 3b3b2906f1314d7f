// Stand-in for Minecraft's InteractionResultHolder: the outcome of using an item, with the resulting stack.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final boolean consumed;
    private final T object;

    private InteractionResultHolder(boolean consumed, T object) {
        this.consumed = consumed;
        this.object = object;
    }

    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(false, object);
    }

    public static <T> InteractionResultHolder<T> m_19096_(T object) {
        return new InteractionResultHolder<>(true, object);
    }

    public boolean isConsumed() {
        return consumed;
    }

    public T m_19095_() {
        return object;
    }
}

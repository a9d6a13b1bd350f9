package net.minecraft.core.component;

/** Stand-in for Minecraft's DataComponentType: a typed key of an ItemStack's data components. */
public final class DataComponentType<T> {
}

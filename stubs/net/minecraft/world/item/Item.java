package net.minecraft.world.item;

/** Stand-in for Minecraft's Item; known by its id in BuiltInRegistries.ITEM. */
public class Item {
    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }
}

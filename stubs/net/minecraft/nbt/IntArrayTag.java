package net.minecraft.nbt;

/** Stand-in for Minecraft's IntArrayTag. */
public record IntArrayTag(int[] getAsIntArray) implements Tag {
    @Override public byte getId() { return TAG_INT_ARRAY; }
}

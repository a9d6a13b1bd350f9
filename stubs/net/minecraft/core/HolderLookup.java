package net.minecraft.core;

/** Stand-in for Minecraft's HolderLookup: the registries handed to serialisation (nothing here needs them). */
public interface HolderLookup {
    interface Provider {
    }
}

package net.minecraft.world;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Nameable. */
public interface Nameable {
    Component getDisplayName();
}

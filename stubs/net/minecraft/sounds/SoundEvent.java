package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's SoundEvent. */
public record SoundEvent(ResourceLocation location) {
    @Override public String toString() { return location.toString(); }
}

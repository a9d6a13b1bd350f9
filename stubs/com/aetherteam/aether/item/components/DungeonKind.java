package com.aetherteam.aether.item.components;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for The Aether's DungeonKind: which dungeon a key or chest belongs to. */
public record DungeonKind(ResourceLocation id) {
}

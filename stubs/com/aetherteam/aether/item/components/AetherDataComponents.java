package com.aetherteam.aether.item.components;

import net.minecraft.core.component.DataComponentType;

/** Stand-in for The Aether's data components: the dungeon kind a key carries. */
public final class AetherDataComponents {
    public static final DataComponentType<DungeonKind> DUNGEON_KIND = new DataComponentType<>();

    private AetherDataComponents() {}
}

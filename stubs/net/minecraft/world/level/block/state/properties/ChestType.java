package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's ChestType. */
public enum ChestType {
    SINGLE, LEFT, RIGHT
}

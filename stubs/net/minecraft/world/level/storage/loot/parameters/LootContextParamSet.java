package net.minecraft.world.level.storage.loot.parameters;

/** Stand-in for Minecraft's LootContextParamSet: which kind of loot is rolled. */
public record LootContextParamSet(String name) {
}

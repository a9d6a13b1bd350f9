package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's AdvancementHolder: a loaded advancement's id. */
public record AdvancementHolder(ResourceLocation id) {
}

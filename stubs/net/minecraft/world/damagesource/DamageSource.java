package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's DamageSource. */
public record DamageSource(String msgId, @Nullable Entity getEntity) {
}

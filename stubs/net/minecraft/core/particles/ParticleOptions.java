package net.minecraft.core.particles;

/** Stand-in for Minecraft's ParticleOptions: what a particle call spawns. */
public interface ParticleOptions {
    ParticleType<?> getType();
}

package net.minecraft.core.particles;

/** Stand-in for Minecraft's ParticleType, named for reading. */
public class ParticleType<T extends ParticleOptions> {
    private final String name;

    public ParticleType(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}

package net.neoforged.fml.config;

import java.util.Locale;

/** Stand-in for NeoForge's ModConfig: the config types, each with its own file. */
public final class ModConfig {
    private ModConfig() {}

    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}

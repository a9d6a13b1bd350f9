package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's Dist: which physical side runs. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}

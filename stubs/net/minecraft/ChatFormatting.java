package net.minecraft;

import java.util.Locale;

/** Stand-in for Minecraft's ChatFormatting (the colours the mod uses). */
public enum ChatFormatting {
    GOLD, YELLOW, GREEN, AQUA;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

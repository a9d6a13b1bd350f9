package net.minecraft;

import java.util.Collections;
import java.util.List;

import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft's Util. */
public final class Util {
    private Util() {}

    public static <T> void shuffle(List<T> list, RandomSource random) {
        for (int i = list.size() - 1; i > 0; i--) {
            Collections.swap(list, i, random.nextInt(i + 1));
        }
    }
}

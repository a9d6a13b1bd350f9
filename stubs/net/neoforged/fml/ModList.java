package net.neoforged.fml;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for NeoForge's ModList: the mods the host says are loaded. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public void markLoaded(String... modIds) {
        loaded.addAll(Arrays.asList(modIds));
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}

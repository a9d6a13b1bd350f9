package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;

/** Stand-in for Minecraft's PlayerAdvancements: the criteria a player was awarded, as "ID CRITERION". */
public class PlayerAdvancements {
    public final Set<String> awarded = new HashSet<>();

    public boolean award(AdvancementHolder advancement, String criterion) {
        return awarded.add(advancement.id() + " " + criterion);
    }
}

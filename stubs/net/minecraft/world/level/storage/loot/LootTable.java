package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's LootTable: each roll takes a copy of one of its entries at random. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(0, List.of());

    private final int rolls;
    private final List<ItemStack> entries;

    public LootTable(int rolls, List<ItemStack> entries) {
        this.rolls = rolls;
        this.entries = entries;
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params.getLevel().getRandom());
    }

    private ObjectArrayList<ItemStack> getRandomItems(RandomSource random) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        for (int i = 0; i < rolls && !entries.isEmpty(); i++) {
            items.add(entries.get(random.nextInt(entries.size())).copy());
        }
        return items;
    }

    /** Rolls with the seed into the container's empty slots, in random order. */
    public void fill(Container container, LootParams params, long seed) {
        RandomSource random = RandomSource.create(seed);
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) {
                free.add(i);
            }
        }
        Util.shuffle(free, random);
        // Each rolled stack goes whole into one free slot, while the game also splits stacks over
        // free slots and reports overfilling, which here is silently cut off.
        for (ItemStack stack : getRandomItems(random)) {
            if (free.isEmpty()) {
                return;
            }
            container.setItem(free.remove(free.size() - 1), stack);
        }
    }
}

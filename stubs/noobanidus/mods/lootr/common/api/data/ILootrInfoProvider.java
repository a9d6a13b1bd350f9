/*
 * Only five accessors are declared; the name, dimension, items and type given to of stay in Info,
 * and no interface method returns them.
 */
package noobanidus.mods.lootr.common.api.data;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import noobanidus.mods.lootr.common.api.BuiltInLootrTypes;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Lootr's ILootrInfoProvider: what Lootr knows of a container. */
public interface ILootrInfoProvider {
    UUID id();
    BlockPos pos();
    int size();
    ResourceKey<LootTable> lootTable();
    long seed();

    static ILootrInfoProvider of(UUID id, BlockPos pos, int size, ResourceKey<LootTable> lootTable, long seed,
            Component name, ResourceKey<Level> dimension, @Nullable NonNullList<ItemStack> items, BuiltInLootrTypes type) {
        return new Info(id, pos, size, lootTable, seed, name, dimension, items, type);
    }

    record Info(UUID id, BlockPos pos, int size, ResourceKey<LootTable> lootTable, long seed, Component name,
            ResourceKey<Level> dimension, @Nullable NonNullList<ItemStack> items, BuiltInLootrTypes type) implements ILootrInfoProvider {
    }
}

package noobanidus.mods.lootr.common.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.util.FakePlayer;
import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.api.data.LootFiller;
import noobanidus.mods.lootr.common.api.data.blockentity.ILootrBlockEntity;
import noobanidus.mods.lootr.common.api.data.inventory.ILootrInventory;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Lootr's API: one inventory per (container id, player), filled on first use; and
 * Lootr's settings, off and empty unless the host sets them.
 */
public final class LootrAPI {
    public static boolean disabled;
    public static final Set<ResourceKey<LootTable>> LOOT_TABLE_BLACKLIST = new HashSet<>();
    private static final Map<List<UUID>, ILootrInventory> INVENTORIES = new HashMap<>();

    private LootrAPI() {}

    public static boolean isDisabled() { return disabled; }
    public static boolean isLootTableBlacklisted(ResourceKey<LootTable> table) { return LOOT_TABLE_BLACKLIST.contains(table); }
    public static boolean isFakePlayer(Player player) { return player instanceof FakePlayer; }

    @Nullable
    public static ILootrBlockEntity resolveBlockEntity(@Nullable BlockEntity blockEntity) {
        return blockEntity instanceof ILootrBlockEntity lootr ? lootr : null;
    }

    /** The first call makes the player's inventory at the container's size and fills it; later calls return it as left. */
    public static ILootrInventory getInventory(ILootrInfoProvider provider, ServerPlayer player, LootFiller filler) {
        return INVENTORIES.computeIfAbsent(List.of(provider.id(), player.getUUID()), key -> {
            Inventory inventory = new Inventory(provider.size());
            filler.unpackLootTable(provider, player, inventory);
            return inventory;
        });
    }

    private static final class Inventory extends SimpleContainer implements ILootrInventory {
        private Inventory(int size) {
            super(size);
        }
    }
}

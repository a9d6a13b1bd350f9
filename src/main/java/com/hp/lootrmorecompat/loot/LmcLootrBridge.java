/*
 * Turns a saved container record into a per-player inventory from Lootr's API and shows it in a
 * vanilla chest menu. openCompatContainer builds an info provider from the record and picks a loot
 * filler by the record's compat type. It then asks LootrAPI for the player's inventory with that
 * filler, marks the record opened for the player, and wraps the inventory in LmcTrackingContainer
 * so that menu open and close reach LmcLidTracker. Each filler either rolls a loot table with a
 * context that fits its kind (chest, block break, entity kill or gift) and scatters the results
 * over random slots, or copies the record's fallback items slot by slot.
 */
package com.hp.lootrmorecompat.loot;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.network.ModNetworking;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import noobanidus.mods.lootr.common.api.BuiltInLootrTypes;
import noobanidus.mods.lootr.common.api.LootrAPI;
import noobanidus.mods.lootr.common.api.data.DefaultLootFiller;
import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.api.data.LootFiller;
import noobanidus.mods.lootr.common.api.data.inventory.ILootrInventory;

/**
 * Opens {@link LmcContainerRecord}s as per-player Lootr-style containers.
 */
public final class LmcLootrBridge {

    /**
     * Used when the record has no loot table, so the provider still gets a table id. The fillers
     * check the record's own table before rolling, so they never roll this key themselves.
     */
    private static final ResourceKey<LootTable> FALLBACK_TABLE_KEY = ResourceKey.create(Registries.LOOT_TABLE,
            ResourceLocation.fromNamespaceAndPath("lootr_more_compat", "internal_fallback"));

    private static final ResourceLocation CONFLUENCE_DEAD_MANS_SEATER =
            ResourceLocation.fromNamespaceAndPath("confluence", "dead_mans_seater");
    private static final ResourceLocation CONFLUENCE_DEAD_MANS_SWEATER =
            ResourceLocation.fromNamespaceAndPath("confluence", "dead_mans_sweater");

    private LmcLootrBridge() {
    }

    /**
     * Returns false, opening nothing, for Lootr fake players, when Lootr is disabled, or when
     * Lootr gives no inventory; otherwise it returns true after the menu is requested. The record
     * is marked opened only once an inventory exists, so a failed lookup leaves the player's
     * opened state unchanged.
     */
    public static boolean openCompatContainer(ServerLevel level, BlockPos pos, ServerPlayer player,
            LmcContainerRecord record) {
        if (LootrAPI.isFakePlayer(player) || LootrAPI.isDisabled()) {
            return false;
        }

        ResourceKey<LootTable> tableKey = record.getLootTable() != null
                ? ResourceKey.create(Registries.LOOT_TABLE, record.getLootTable())
                : FALLBACK_TABLE_KEY;

        // A record without its own display name uses the block's name at pos.
        Component title = record.getDisplayName() != null
                ? record.getDisplayName()
                : level.getBlockState(pos).getBlock().getName();

        // The record's lootr id, size and seed pass straight through. Every compat kind is
        // presented to Lootr as the CHEST type.
        ILootrInfoProvider provider = ILootrInfoProvider.of(
                record.getLootrId(),
                pos.immutable(),
                record.getContainerSize(),
                tableKey,
                record.getLootTableSeed(),
                title,
                level.dimension(),
                null,
                BuiltInLootrTypes.CHEST);

        LootFiller filler = buildFiller(level, pos, record);
        ILootrInventory inventory = LootrAPI.getInventory(provider, player, filler);
        if (inventory == null) {
            return false;
        }

        // A true result from markOpened is taken as this player's first open. Only then is the
        // saved data dirtied and a one-position sync with the flag true sent to that player.
        if (record.markOpened(player.getUUID())) {
            LmcSavedData.get(level).setDirty();
            ModNetworking.syncSingleToPlayer(player, pos, true);
        }

        Container container = new LmcTrackingContainer(inventory, level, pos.immutable(), record.getLootrId());
        // Rows come from size / 9, clamped to 1..6. Size 27 gives 3; size 5 gives 0, which becomes
        // 1; size 64 gives 7, which becomes 6.
        int rows = Math.max(1, Math.min(6, record.getContainerSize() / 9));

        // The provider captures the wrapped container, so every menu built from it goes through
        // LmcTrackingContainer's startOpen and stopOpen.
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return title;
            }

            @Override
            public AbstractContainerMenu createMenu(int syncId, Inventory playerInv, Player p) {
                return createChestMenu(rows, syncId, playerInv, container);
            }
        };
        player.openMenu(menuProvider);
        return true;
    }

    /**
     * Vanilla has menu types for 1 to 6 rows of 9. The default branch is reached only if rows
     * falls outside 1..6, and then uses three rows.
     */
    private static AbstractContainerMenu createChestMenu(int rows, int syncId, Inventory playerInv, Container container) {
        return switch (rows) {
            case 1 -> new ChestMenu(MenuType.GENERIC_9x1, syncId, playerInv, container, 1);
            case 2 -> new ChestMenu(MenuType.GENERIC_9x2, syncId, playerInv, container, 2);
            case 3 -> ChestMenu.threeRows(syncId, playerInv, container);
            case 4 -> new ChestMenu(MenuType.GENERIC_9x4, syncId, playerInv, container, 4);
            case 5 -> new ChestMenu(MenuType.GENERIC_9x5, syncId, playerInv, container, 5);
            case 6 -> ChestMenu.sixRows(syncId, playerInv, container);
            default -> ChestMenu.threeRows(syncId, playerInv, container);
        };
    }

    /**
     * The lambdas capture level, pos and record, so a filler uses the record as it stands when the
     * filler runs. Unknown compat types take the table-or-fallback path.
     */
    private static LootFiller buildFiller(ServerLevel level, BlockPos pos, LmcContainerRecord record) {
        return switch (record.getCompatType()) {
            case LmcContainerRecord.TYPE_TWILIGHT_BOSS -> (info, player, inv) -> fillTwilightBossLoot(level, pos, player, inv, record);
            case LmcContainerRecord.TYPE_BREAK_LOOT -> (info, player, inv) -> fillBreakLootBlock(level, pos, player, inv, record);
            case LmcContainerRecord.TYPE_CONFLUENCE_DEATH_CHEST -> (info, player, inv) -> fillConfluenceDeathChest(info, player, inv, record);
            case LmcContainerRecord.TYPE_CONFLUENCE_LOST_PAPER -> (info, player, inv) -> fillConfluenceLostPaper(level, pos, player, inv, record);
            default -> (info, player, inv) -> fillFromTableOrFallback(info, player, inv, record);
        };
    }

    /**
     * Unpacks the record's table through Lootr's default filler. Fallback items are copied only if
     * the inventory is still entirely empty afterwards, for example when there is no table or the
     * table rolled nothing.
     */
    private static void fillFromTableOrFallback(ILootrInfoProvider provider, Player player, Container inv,
            LmcContainerRecord record) {
        if (record.getLootTable() != null) {
            DefaultLootFiller.getInstance().unpackLootTable(provider, player, inv);
        }
        if (isContainerEmpty(inv) && record.hasFallbackItems()) {
            fillFromFallback(inv, record.getFallbackItems());
        }
    }

    private static void fillConfluenceDeathChest(ILootrInfoProvider provider, Player player, Container inv,
            LmcContainerRecord record) {
        fillFromTableOrFallback(provider, player, inv, record);
        // Put the dead man's sweater into the first free slot; the 'dead_mans_seater' id is tried before 'dead_mans_sweater'
        Item sweater = BuiltInRegistries.ITEM.get(CONFLUENCE_DEAD_MANS_SEATER);
        // BuiltInRegistries.ITEM.get gives AIR for an unknown id, and that is how a missing item
        // is detected here.
        if (sweater == Items.AIR) {
            sweater = BuiltInRegistries.ITEM.get(CONFLUENCE_DEAD_MANS_SWEATER);
        }
        if (sweater != Items.AIR) {
            // If every slot is already filled after the normal fill, the item is not added.
            for (int i = 0; i < inv.getContainerSize(); i++) {
                if (inv.getItem(i).isEmpty()) {
                    inv.setItem(i, sweater.getDefaultInstance());
                    break;
                }
            }
        }
    }

    /**
     * Rolls a gift-context table one to four times and scatters all the rolled stacks together.
     * Fallback items are used when there is no table, when the table resolves to LootTable.EMPTY,
     * or when every roll produces nothing.
     */
    private static void fillConfluenceLostPaper(ServerLevel level, BlockPos pos, Player player, Container inv,
            LmcContainerRecord record) {
        if (record.getLootTable() != null) {
            ResourceKey<LootTable> tableKey = ResourceKey.create(Registries.LOOT_TABLE, record.getLootTable());
            LootTable table = level.getServer().reloadableRegistries().getLootTable(tableKey);
            if (table != LootTable.EMPTY) {
                // Roll count comes from extra meta. For example, "3" gives 3 rolls, "10" is capped
                // to 4, "0" or "-2" is raised to 1, and blank or non-numeric text gives 1.
                int rolls = parsePositiveInt(record.getExtraMeta(), 1, 4);
                LootParams.Builder builder = new LootParams.Builder(level)
                        .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                        .withOptionalParameter(LootContextParams.THIS_ENTITY, player);
                if (player instanceof ServerPlayer sp) {
                    builder.withLuck(sp.getLuck());
                }
                LootParams params = builder.create(LootContextParamSets.GIFT);
                List<ItemStack> loot = new ArrayList<>();
                for (int i = 0; i < rolls; i++) {
                    loot.addAll(table.getRandomItems(params));
                }
                if (!loot.isEmpty()) {
                    scatterItems(inv, loot, level.getRandom());
                    return;
                }
            }
        }
        if (record.hasFallbackItems()) {
            fillFromFallback(inv, record.getFallbackItems());
        }
    }

    /**
     * Clamps a parsed integer into 1..max. The fallback is returned unclamped for null, blank or
     * unparsable input.
     */
    private static int parsePositiveInt(String raw, int fallback, int max) {
        if (raw == null || raw.isBlank()) {
            return fallback;
        }
        try {
            return Math.max(1, Math.min(max, Integer.parseInt(raw.trim())));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Rolls the boss's entity loot table again for each player, but only when the config flag is
     * on, the record has a table and an entity id in extra meta, and the player is a ServerPlayer.
     * Otherwise, or when the roll is empty, fallback items are copied.
     */
    private static void fillTwilightBossLoot(ServerLevel level, BlockPos pos, Player player, Container inv,
            LmcContainerRecord record) {
        boolean filled = false;
        if (ModConfig.COMMON.twilightBossRerollPerPlayer.get()
                && record.getLootTable() != null
                && !record.getExtraMeta().isEmpty()
                && player instanceof ServerPlayer serverPlayer) {
            // tryParse gives null for a malformed id, which becomes an empty Optional, so unknown
            // and malformed ids both skip the reroll.
            ResourceLocation entityId = ResourceLocation.tryParse(record.getExtraMeta());
            Optional<EntityType<?>> typeOpt = entityId == null
                    ? Optional.empty()
                    : BuiltInRegistries.ENTITY_TYPE.getOptional(entityId);
            if (typeOpt.isPresent()) {
                // A throwaway entity of the boss type is created and placed at the container's
                // center only to serve as THIS_ENTITY. It is not added to the level here.
                Entity dummy = typeOpt.get().create(level);
                if (dummy != null) {
                    Vec3 center = Vec3.atCenterOf(pos);
                    dummy.setPos(center.x, center.y, center.z);
                    ResourceKey<LootTable> tableKey = ResourceKey.create(Registries.LOOT_TABLE, record.getLootTable());
                    LootTable table = level.getServer().reloadableRegistries().getLootTable(tableKey);
                    // The context imitates the player killing the boss: a player-attack damage
                    // source, the player as attacker, direct attacker and last damaging player,
                    // and the player's luck.
                    LootParams params = new LootParams.Builder(level)
                            .withParameter(LootContextParams.THIS_ENTITY, dummy)
                            .withParameter(LootContextParams.ORIGIN, center)
                            .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().playerAttack(serverPlayer))
                            .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, serverPlayer)
                            .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, serverPlayer)
                            .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, serverPlayer)
                            .withLuck(serverPlayer.getLuck())
                            .create(LootContextParamSets.ENTITY);
                    ObjectArrayList<ItemStack> loot = table.getRandomItems(params);
                    if (!loot.isEmpty()) {
                        scatterItems(inv, loot, level.getRandom());
                        filled = true;
                    }
                }
            }
        }
        if (!filled && record.hasFallbackItems()) {
            fillFromFallback(inv, record.getFallbackItems());
        }
    }

    /**
     * Rolls the table as if the block at pos, in its current state, were broken with an empty
     * tool. Fallback applies only when there is no table or the roll is empty.
     */
    private static void fillBreakLootBlock(ServerLevel level, BlockPos pos, Player player, Container inv,
            LmcContainerRecord record) {
        if (record.getLootTable() != null) {
            ResourceKey<LootTable> tableKey = ResourceKey.create(Registries.LOOT_TABLE, record.getLootTable());
            LootTable table = level.getServer().reloadableRegistries().getLootTable(tableKey);
            BlockState state = level.getBlockState(pos);
            LootParams.Builder builder = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                    .withParameter(LootContextParams.BLOCK_STATE, state)
                    .withParameter(LootContextParams.TOOL, ItemStack.EMPTY)
                    .withOptionalParameter(LootContextParams.THIS_ENTITY, player);
            if (player instanceof ServerPlayer sp) {
                builder.withLuck(sp.getLuck());
            }
            LootParams params = builder.create(LootContextParamSets.BLOCK);
            ObjectArrayList<ItemStack> loot = table.getRandomItems(params);
            if (!loot.isEmpty()) {
                scatterItems(inv, loot, level.getRandom());
                return;
            }
        }
        if (record.hasFallbackItems()) {
            fillFromFallback(inv, record.getFallbackItems());
        }
    }

    /**
     * Copies fallback stacks into the same slot indices, skipping empty ones and anything past the
     * smaller of the two sizes. For example, 27 fallback entries into a 9-slot inventory fill only
     * slots 0..8. Copying keeps the record's own stacks unchanged when players take items.
     */
    private static void fillFromFallback(Container inv, NonNullList<ItemStack> fallback) {
        int slots = Math.min(inv.getContainerSize(), fallback.size());
        for (int i = 0; i < slots; i++) {
            ItemStack stack = fallback.get(i);
            if (!stack.isEmpty()) {
                inv.setItem(i, stack.copy());
            }
        }
    }

    /**
     * Shuffles every slot index once and hands the indices out in order, one per non-empty stack,
     * so stacks land in distinct random slots and setItem replaces whatever was there. Stacks
     * beyond the slot count are dropped: 30 stacks into 27 slots keeps 27.
     */
    private static void scatterItems(Container inv, List<ItemStack> items, RandomSource random) {
        List<Integer> slots = new ArrayList<>(inv.getContainerSize());
        for (int i = 0; i < inv.getContainerSize(); i++) {
            slots.add(i);
        }
        Util.shuffle(slots, random);
        int slotIdx = 0;
        for (ItemStack stack : items) {
            if (stack == null || stack.isEmpty()) {
                continue;
            }
            if (slotIdx >= slots.size()) {
                break;
            }
            inv.setItem(slots.get(slotIdx++), stack.copy());
        }
    }

    private static boolean isContainerEmpty(Container inv) {
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (!inv.getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Wraps Lootr's inventory so GUI open/close drives per-position lid state and sounds.
     */
    private static final class LmcTrackingContainer implements Container {

        /**
         * Lootr's per-player inventory. Item operations are forwarded to it unchanged; only
         * validity, open and close add behavior.
         */
        private final ILootrInventory delegate;
        private final ServerLevel level;
        private final BlockPos pos;
        /**
         * The id of the record the menu was opened for. stillValid compares it with the record now
         * stored at pos, so a replaced record closes the menu.
         */
        private final UUID lootrId;

        private LmcTrackingContainer(ILootrInventory delegate, ServerLevel level, BlockPos pos, UUID lootrId) {
            this.delegate = delegate;
            this.level = level;
            this.pos = pos;
            this.lootrId = lootrId;
        }

        @Override
        public int getContainerSize() {
            return delegate.getContainerSize();
        }

        @Override
        public boolean isEmpty() {
            return delegate.isEmpty();
        }

        @Override
        public ItemStack getItem(int slot) {
            return delegate.getItem(slot);
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            return delegate.removeItem(slot, amount);
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            return delegate.removeItemNoUpdate(slot);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            delegate.setItem(slot, stack);
        }

        @Override
        public void setChanged() {
            delegate.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            // Checks run in order: the player still exists and is in the same dimension, the block
            // is not air, and the record at pos keeps the same lootr id. After that comes the
            // block entity's own reach check, or, with no block entity, canInteractWithBlock with
            // 4.0.
            if (player.isRemoved() || !player.level().dimension().equals(level.dimension())) {
                return false;
            }
            if (level.getBlockState(pos).isAir()) {
                return false;
            }
            var record = LmcSavedData.get(level).getRecord(pos);
            if (record == null || !record.getLootrId().equals(lootrId)) {
                return false;
            }
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) {
                return Container.stillValidBlockEntity(be, player);
            }
            return player.canInteractWithBlock(pos, 4.0);
        }

        @Override
        public void clearContent() {
            delegate.clearContent();
        }

        @Override
        public void startOpen(Player player) {
            // Each menu's open and close form a matched pair in LmcLidTracker, so several players
            // viewing the same spot share one lid counter.
            LmcLidTracker.onOpen(level, pos);
        }

        @Override
        public void stopOpen(Player player) {
            // Flags the delegate as changed on every close, whether or not items moved, before the
            // lid counter is decremented.
            delegate.setChanged();
            LmcLidTracker.onClose(level, pos);
        }
    }
}

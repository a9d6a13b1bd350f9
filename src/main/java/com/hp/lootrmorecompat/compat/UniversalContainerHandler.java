/*
 * Claims loot-table containers from any mod on the first right-click by moving the table and seed
 * into an LmcContainerRecord and opening it through LmcLootrBridge. Each guard returns false to
 * leave the click alone. The guards cover the config switch, block entities that are not a
 * RandomizableContainer, anything Lootr already handles, blocks whose unlocked or locked property
 * says locked, blacklisted mods or blocks, and containers with no loot table or a blacklisted one.
 */
package com.hp.lootrmorecompat.compat;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootTable;

import noobanidus.mods.lootr.common.api.LootrAPI;
import noobanidus.mods.lootr.common.api.data.blockentity.ILootrBlockEntity;

public final class UniversalContainerHandler {

    /**
     * The one block whose open and close is replayed once on claim, when
     * preserveIceAndFireGhostAmbush is on.
     */
    private static final ResourceLocation ICE_AND_FIRE_GHOST_CHEST = ResourceLocation.fromNamespaceAndPath("iceandfire",
            "ghost_chest");

    private UniversalContainerHandler() {
    }

    /**
     * Looks up no existing record. Once a block is claimed its loot table is null, so a later
     * click returns false at the loot table check.
     */
    public static boolean handleRightClick(ServerLevel level, BlockPos pos, ServerPlayer player,
            BlockEntity blockEntity) {
        if (!ModConfig.COMMON.enableUniversalModdedContainers.get()) {
            return false;
        }
        if (!(blockEntity instanceof RandomizableContainer rc)) {
            return false;
        }
        if (blockEntity instanceof ILootrBlockEntity || LootrAPI.resolveBlockEntity(blockEntity) != null) {
            return false;
        }

        // Skip containers that are still locked
        BlockState blockState = blockEntity.getBlockState();
        // Uses the same name-based lookup as ConfluenceCompatHandler. A block with neither
        // property is treated as unlocked.
        BooleanProperty unlockedProp = ConfluenceCompatHandler.findBooleanProperty(blockState, "unlocked");
        if (unlockedProp != null && !blockState.getValue(unlockedProp)) {
            return false;
        }
        BooleanProperty lockedProp = ConfluenceCompatHandler.findBooleanProperty(blockState, "locked");
        if (lockedProp != null && blockState.getValue(lockedProp)) {
            return false;
        }

        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(blockState.getBlock());
        if (blockId == null) {
            return false;
        }
        // Blacklisted first by whole namespace, then by full block id such as "namespace:path".
        if (ModConfig.COMMON.blacklistedMods.get().contains(blockId.getNamespace())) {
            return false;
        }
        if (ModConfig.COMMON.blacklistedBlocks.get().contains(blockId.toString())) {
            return false;
        }

        ResourceKey<LootTable> lootTableKey = rc.getLootTable();
        if (lootTableKey == null) {
            return false;
        }
        if (LootrAPI.isLootTableBlacklisted(lootTableKey)) {
            return false;
        }

        Component displayName = blockEntity instanceof Nameable nameable
                ? nameable.getDisplayName()
                : blockEntity.getBlockState().getBlock().getName();

        LmcSavedData savedData = LmcSavedData.get(level);
        LmcContainerRecord record = new LmcContainerRecord(
                UUID.randomUUID(),
                lootTableKey.location(),
                rc.getLootTableSeed(),
                LmcContainerRecord.TYPE_UNIVERSAL,
                blockId.toString(),
                rc.getContainerSize(),
                displayName,
                null);
        savedData.putRecord(pos, record);
        // Clearing the table stops the real container from rolling the same loot, and it makes
        // later clicks skip the claim.
        rc.setLootTable(null);
        blockEntity.setChanged();
        ModNetworking.syncNewRecordToTracking(level, pos, record);
        // Opening and closing the real container once lets the ghost chest spawn its ambush
        if (ICE_AND_FIRE_GHOST_CHEST.equals(blockId)
                && ModConfig.COMMON.preserveIceAndFireGhostAmbush.get()
                && blockEntity instanceof Container container) {
            container.startOpen(player);
            container.stopOpen(player);
        }

        // Opens the new record right away, so the first click both claims and opens.
        return LmcLootrBridge.openCompatContainer(level, pos, player, record);
    }
}

/*
 * Turns Aether treasure chests into per-player loot containers. On the first right-click of a
 * chest that still has a loot table, its table, seed, kind, size and name are copied into a new
 * record in LmcSavedData. The chest's own table is then cleared and the record synced to tracking
 * clients. Opening always goes through LmcLootrBridge. Locked chests are handled only when
 * per-player key unlocking is enabled. Each player then spends one key of the matching dungeon
 * kind, and their UUID is remembered on the record.
 */
package com.hp.lootrmorecompat.compat;

import com.aetherteam.aether.blockentity.TreasureChestBlockEntity;
import com.aetherteam.aether.item.components.AetherDataComponents;
import com.aetherteam.aether.item.components.DungeonKind;
import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootTable;

public final class AetherCompatHandler {
    private AetherCompatHandler() {}

    public static boolean isAetherTreasureChest(BlockEntity blockEntity) {
        return blockEntity instanceof TreasureChestBlockEntity;
    }

    public static boolean handleRightClick(ServerLevel level, BlockPos pos, ServerPlayer player, InteractionHand hand, BlockEntity blockEntity) {
        if (!ModConfig.COMMON.enableAetherTreasureChest.get()) {
            return false;
        }
        if (!(blockEntity instanceof TreasureChestBlockEntity treasureChest)) {
            return false;
        }

        LmcSavedData savedData = LmcSavedData.get(level);
        LmcContainerRecord record = savedData.getRecord(pos);
        ResourceKey<LootTable> lootTableKey = treasureChest.getLootTable();
        // Only chests still holding a loot table are adopted. A chest without a record and without
        // a table is declined below.
        if (record == null && lootTableKey != null) {
            ResourceLocation kind = treasureChest.getKind();
            record = new LmcContainerRecord(
                UUID.randomUUID(),
                lootTableKey.location(),
                treasureChest.getLootTableSeed(),
                LmcContainerRecord.TYPE_AETHER_TREASURE,
                kind != null ? kind.toString() : "",
                treasureChest.getContainerSize(),
                treasureChest.getDisplayName(),
                null
            );
            savedData.putRecord(pos, record);
            // Clearing the table stops the chest from rolling its own loot. The record now owns
            // table and seed, which is why they are read before this line.
            treasureChest.setLootTable(null);
            treasureChest.setChanged();
            ModNetworking.syncNewRecordToTracking(level, pos, record);
        }
        if (record == null) {
            return false;
        }

        // With per-player unlock disabled, this handler declines every locked chest.
        if (treasureChest.getLocked()) {
            if (!ModConfig.COMMON.aetherPerPlayerKeyUnlock.get()) {
                return false;
            }
            // A player who already unlocked opens directly without spending another key.
            if (record.hasUnlocked(player.getUUID())) {
                return LmcLootrBridge.openCompatContainer(level, pos, player, record);
            }
            ItemStack held = player.getItemInHand(hand);
            DungeonKind itemKind = held.get(AetherDataComponents.DUNGEON_KIND);
            ResourceLocation chestKind = treasureChest.getKind();
            // The held item must carry a DUNGEON_KIND whose id equals the chest's kind. A key of
            // another kind returns false and consumes nothing.
            if (itemKind == null || chestKind == null || !chestKind.equals(itemKind.id()) || held.isEmpty()) {
                return false;
            }
            // Creative-mode players keep the key.
            if (!player.getAbilities().instabuild) {
                held.shrink(1);
            }
            // The unlock lives only on the record; the chest block itself stays locked for other
            // players.
            record.markUnlocked(player.getUUID());
            savedData.setDirty();
            level.playSound(null, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D,
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.8F, 1.15F);
            player.displayClientMessage(Component.translatable("lootr_more_compat.aether.unlocked_personal").withStyle(ChatFormatting.GOLD), true);
            // Returns true whatever the open returns, since the key was already spent and the
            // unlock recorded.
            LmcLootrBridge.openCompatContainer(level, pos, player, record);
            return true;
        }

        return LmcLootrBridge.openCompatContainer(level, pos, player, record);
    }

}

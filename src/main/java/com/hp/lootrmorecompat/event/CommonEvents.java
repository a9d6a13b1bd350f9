/*
 * Handles server-side game events for managed containers. onRightClickBlock checks categories in a
 * fixed order: Aether treasure chest, Aquamirae frozen chest, Confluence target, position with a
 * saved record, Break Loot block, then the universal fallback. The first category that matches
 * ends the search, and the event is cancelled with CONSUME only when that category's handler
 * returns true. onBlockBreak can require sneaking to break a recorded container; otherwise it
 * deletes the record, clears lid tracking and notifies tracking clients, in that order.
 * onChunkWatch forwards every chunk sent to a player so that chunk's records reach that client.
 */
package com.hp.lootrmorecompat.event;

import com.hp.lootrmorecompat.compat.AetherCompatHandler;
import com.hp.lootrmorecompat.compat.AquamiraeCompatHandler;
import com.hp.lootrmorecompat.compat.BreakLootBlockHandler;
import com.hp.lootrmorecompat.compat.ConfluenceCompatHandler;
import com.hp.lootrmorecompat.compat.UniversalContainerHandler;
import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLidTracker;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.network.ModNetworking;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;

/**
 * 通用游戏事件处理 — 右键交互、方块破坏、区块加载同步。
 */
public final class CommonEvents {

    /** Aether 模组是否已加载（静态缓存） */
    private static final boolean AETHER_LOADED = ModList.get().isLoaded("aether");

    private CommonEvents() {}

    // ------ Right-click interception ------

    /**
     * 检测方块右键事件，拦截本模块管理的各类容器。
     */
    @SuppressWarnings("unused")
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // 只处理未被取消的事件
        if (event.isCanceled()) return;
        Level level = event.getLevel();
        if (level.isClientSide()) return;
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Everything below needs a ServerPlayer, so other entities are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // 潜行且手持非空物品 → 跳过，允许右键放置/使用物品
        if (player.isSecondaryUseActive() && !player.getItemInHand(event.getHand()).isEmpty()) {
            // Sneaking with an item lets the vanilla place or use action go ahead, but sneaking
            // with an empty hand is still intercepted.
            return;
        }

        BlockPos pos = event.getPos();
        BlockState state = serverLevel.getBlockState(pos);
        // be is null for blocks without a block entity. The Aether and universal checks require
        // it, while the Aquamirae check looks only at the block state.
        BlockEntity be = serverLevel.getBlockEntity(pos);

        // Aether 宝箱（仅当 Aether 模组已加载时检测）
        if (AETHER_LOADED && be != null && AetherCompatHandler.isAetherTreasureChest(be)) {
            // The return below runs even when the handler declines. Later handlers then never see
            // an Aether chest, and the event is left uncancelled for vanilla handling.
            if (AetherCompatHandler.handleRightClick(serverLevel, pos, player, event.getHand(), be)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
            }
            return;
        }

        // Aquamirae 冻结宝箱
        if (AquamiraeCompatHandler.isFrozenChest(state)) {
            if (AquamiraeCompatHandler.handleRightClick(serverLevel, pos, player, event.getHand(), state)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
            }
            return;
        }

        // Confluence 目标容器（在已有记录检测之前处理）
        if (ConfluenceCompatHandler.isConfluenceTarget(state, be)) {
            // Because this branch always returns, a Confluence target that also has a saved record
            // never reaches openCompatContainer.
            if (ConfluenceCompatHandler.handleRightClick(serverLevel, pos, player, event.getHand(), state, be)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
            }
            return;
        }

        // 已有记录的自定义管理容器
        LmcContainerRecord record = LmcSavedData.get(serverLevel).getRecord(pos);
        // Any position with a saved record ends the search here, whether or not the bridge opens
        // it.
        if (record != null) {
            if (LmcLootrBridge.openCompatContainer(serverLevel, pos, player, record)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
            }
            return;
        }

        // Break Loot 方块
        if (BreakLootBlockHandler.handleRightClick(serverLevel, pos, player, state)) {
            // BreakLootBlockHandler does its own matching, so it is called for every block not
            // claimed above. Only a true result stops the universal fallback.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // 通用容器 fallback
        if (be != null && UniversalContainerHandler.handleRightClick(serverLevel, pos, player, be)) {
            // The universal handler runs last and only for blocks with a block entity.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
        }
    }

    // ------ Block break ------

    /**
     * 方块击碎事件 — 清理本模块管理的方块注册记录。
     */
    @SuppressWarnings("unused")
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        BlockPos pos = event.getPos();
        LmcSavedData data = LmcSavedData.get(serverLevel);
        // Breaks at positions without a record return at once, so unmanaged blocks are left alone.
        if (!data.hasRecord(pos)) return;

        // 配置开关：若启用则要求玩家潜行才能破坏（创造模式除外）
        if (ModConfig.COMMON.protectCompatContainersFromBreak.get()
                && event.getPlayer() instanceof ServerPlayer serverPlayer) {
            // The instabuild ability is the creative check. If the breaker is not a ServerPlayer,
            // the condition fails, protection is skipped and the record is removed.
            boolean isCreative = serverPlayer.getAbilities().instabuild;
            if (!serverPlayer.isShiftKeyDown() && !isCreative) {
                // Cancelling keeps both the block and its record. The true flag sends the message
                // to the action bar rather than chat.
                event.setCanceled(true);
                serverPlayer.displayClientMessage(
                        Component.translatable("lootr_more_compat.message.sneak_to_break")
                                .withStyle(ChatFormatting.GOLD),
                        true);
                return;
            }
        }

        // The record is removed before the lid state is cleared and clients are told, so a later
        // right-click here no longer finds a record.
        data.removeRecord(pos);
        LmcLidTracker.clearPosition(serverLevel, pos);
        ModNetworking.syncRemovedToTracking(serverLevel, pos);
    }

    // ------ Chunk watch → send custom records ------

    /** 玩家接收到区块数据时，同步该区块的自定义容器记录 */
    @SuppressWarnings("unused")
    public static void onChunkWatch(ChunkWatchEvent.Sent event) {
        // Sends each record in the chunk as the chunk reaches the player, so the client has them
        // before it interacts with those blocks.
        ModNetworking.syncChunkToPlayer(event.getLevel(), event.getPlayer(), event.getPos());
    }

    // ------ Registration ------

    public static EventPriority rightClickPriority() {
        // HIGH makes a listener registered with this value run before those at NORMAL and lower
        // priority.
        return EventPriority.HIGH;
    }
}

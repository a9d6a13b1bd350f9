/*
 * Handles right-clicks on Aquamirae frozen chests, matched by block registry id, with a frozen key
 * item. Using a key consumes it outside creative mode. If the position has no record, one is
 * created with the fixed frozen-chest loot table, a random seed and 27 slots. Glass-break, cloud
 * and snowflake effects then play. With aquamiraePerPlayerKeyUnlock on, the player is marked
 * unlocked and the container opens for them, and their later clicks need no key. Otherwise the
 * block becomes a vanilla chest and the record is synced. Without a key or a prior unlock, the
 * click is declined.
 */
package com.hp.lootrmorecompat.compat;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class AquamiraeCompatHandler {
    /**
     * Blocks and items are matched by these registry ids alone, so no Aquamirae classes are
     * referenced.
     */
    private static final ResourceLocation FROZEN_CHEST_ID = ResourceLocation.fromNamespaceAndPath("aquamirae", "frozen_chest");
    private static final ResourceLocation FROZEN_KEY_ID = ResourceLocation.fromNamespaceAndPath("aquamirae", "frozen_key");
    private static final ResourceLocation FROZEN_LOOT_TABLE = ResourceLocation.fromNamespaceAndPath("aquamirae", "chests/frozen_chest");

    private AquamiraeCompatHandler() {}

    /**
     * Compares registry ids rather than block classes, so the check needs no Aquamirae types.
     */
    public static boolean isFrozenChest(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return FROZEN_CHEST_ID.equals(id);
    }

    public static boolean handleRightClick(ServerLevel level, BlockPos pos, ServerPlayer player, InteractionHand hand, BlockState state) {
        if (!ModConfig.COMMON.enableAquamiraeFrozenChest.get()) {
            return false;
        }
        if (!isFrozenChest(state)) {
            return false;
        }

        LmcSavedData savedData = LmcSavedData.get(level);
        LmcContainerRecord record = savedData.getRecord(pos);
        // In per-player mode, an already-unlocked player opens without a key; in shared mode this
        // shortcut is skipped.
        if (ModConfig.COMMON.aquamiraePerPlayerKeyUnlock.get() && record != null && record.hasUnlocked(player.getUUID())) {
            return LmcLootrBridge.openCompatContainer(level, pos, player, record);
        }

        ItemStack held = player.getItemInHand(hand);
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(held.getItem());
        // An empty hand yields the air item's id, which differs from the key id. isEmpty also
        // rejects a zero-count stack.
        if (held.isEmpty() || !FROZEN_KEY_ID.equals(itemId)) {
            return false;
        }

        // One key is spent per unlock in either mode, before the record is checked.
        if (!player.getAbilities().instabuild) {
            held.shrink(1);
        }
        if (record == null) {
            // The block carries no loot data, so the record gets the fixed table and a fresh
            // random seed; 27 is a single chest's slot count.
            record = new LmcContainerRecord(
                UUID.randomUUID(), FROZEN_LOOT_TABLE, level.getRandom().nextLong(), LmcContainerRecord.TYPE_AQUAMIRAE_FROZEN,
                FROZEN_CHEST_ID.toString(), 27, state.getBlock().getName(), null
            );
            savedData.putRecord(pos, record);
        }
        playUnlockEffects(level, pos);

        // The record remembers this player, is saved and synced, and the container opens. True is
        // returned whether or not opening succeeded.
        if (ModConfig.COMMON.aquamiraePerPlayerKeyUnlock.get()) {
            record.markUnlocked(player.getUUID());
            savedData.setDirty();
            ModNetworking.syncNewRecordToTracking(level, pos, record);
            player.displayClientMessage(Component.translatable("lootr_more_compat.aquamirae.unlocked_personal").withStyle(ChatFormatting.AQUA), true);
            LmcLootrBridge.openCompatContainer(level, pos, player, record);
            return true;
        }

        // Shared unlock: the frozen chest turns into a plain chest facing the same way
        Direction facing = state.hasProperty(HorizontalDirectionalBlock.FACING)
            ? state.getValue(HorizontalDirectionalBlock.FACING)
            : Direction.NORTH;
        // UPDATE_ALL updates neighbours and sends the change to clients. Afterwards isFrozenChest
        // no longer matches, so later clicks skip this handler while the record stays stored at
        // pos; nothing is opened on this click.
        level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), Block.UPDATE_ALL);
        // Syncs after the block swap so tracking clients learn of the record at this position.
        ModNetworking.syncNewRecordToTracking(level, pos, record);
        return true;
    }

    /**
     * sendParticles on the server level sends the particles to nearby clients: 12 clouds and 14
     * snowflakes spread around the block centre.
     */
    private static void playUnlockEffects(ServerLevel level, BlockPos pos) {
        level.playSound(null, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D,
            SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 0.9F, 1.1F);
        level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5D, pos.getY() + 0.6D, pos.getZ() + 0.5D,
            12, 0.35D, 0.35D, 0.35D, 0.02D);
        level.sendParticles(ParticleTypes.SNOWFLAKE, pos.getX() + 0.5D, pos.getY() + 0.7D, pos.getZ() + 0.5D,
            14, 0.40D, 0.40D, 0.40D, 0.04D);
    }

}

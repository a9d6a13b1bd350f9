/*
 * Places a boss's loot as a chest whose contents are held in an LmcContainerRecord rather than in
 * the block entity. depositLootrBossChest checks the config switches and that the boss holds any
 * loot, tries the given spot, then climbs upward one block at a time. tryDepositAt places the
 * chest where allowed, moves up to 27 of the boss's stacks into the record as fallback items, and
 * saves and syncs the record. If no spot works, the first 27 slots are dropped as items at the
 * original position.
 */
package com.hp.lootrmorecompat.compat;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootTable;

import noobanidus.mods.lootr.common.api.LootrAPI;

import twilightforest.config.TFConfig;
import twilightforest.entity.boss.IBossLootBuffer;

public final class TwilightForestCompatHandler {

    private TwilightForestCompatHandler() {
    }

    /**
     * Returns false only when a switch is off or the boss holds nothing, letting the caller handle
     * the chest itself. Every other path returns true after placing or dropping the loot.
     */
    public static <T extends LivingEntity & IBossLootBuffer> boolean depositLootrBossChest(T boss, BlockState chest,
            BlockPos pos, ServerLevel serverLevel) {
        if (!ModConfig.COMMON.enableTwilightBossChest.get() || LootrAPI.isDisabled() || !TFConfig.bossDropChests) {
            return false;
        }

        if (boss.getItemStacks().stream().allMatch(ItemStack::isEmpty)) {
            return false;
        }

        if (tryDepositAt(boss, chest, pos, serverLevel)) {
            return true;
        }

        // Search upwards for a spot where the chest can be placed
        BlockPos.MutableBlockPos cursor = pos.mutable();
        // Scans from the original height up to just below the build limit.
        for (int y = pos.getY(); y < serverLevel.getMaxBuildHeight(); y++) {
            cursor.setY(y);
            if (tryDepositAt(boss, chest, cursor, serverLevel)) {
                return true;
            }
        }

        // No place found: drop the loot on the ground instead
        for (int i = 0; i < 27; i++) {
            // Each slot is emptied right after it drops, so the boss no longer holds that item.
            Block.popResource(serverLevel, pos, boss.getItem(i));
            boss.setItem(i, ItemStack.EMPTY);
        }
        IBossLootBuffer.celebrateAt(boss, pos.getCenter(), serverLevel);
        return true;
    }

    private static <T extends LivingEntity & IBossLootBuffer> boolean tryDepositAt(T boss, BlockState chest,
            BlockPos pos, ServerLevel serverLevel) {
        BlockState existing = serverLevel.getBlockState(pos);
        // A spot qualifies if it already holds the chest block, or if it is replaceable or not
        // piston-blocking, has no block entity, and setBlock succeeds. setBlock comes last, so it
        // runs only after the other checks pass.
        boolean canPlace = existing.is(chest.getBlock()) || ((existing.canBeReplaced()
                || existing.getPistonPushReaction() != PushReaction.BLOCK) && serverLevel.getBlockEntity(pos) == null
                && serverLevel.setBlock(pos, chest, Block.UPDATE_CLIENTS));
        if (!canPlace || !(serverLevel.getBlockEntity(pos) instanceof Container container)) {
            return false;
        }

        // Stacks are copied into the record and emptied on the boss, so the boss no longer holds
        // them.
        NonNullList<ItemStack> bossStacks = boss.getItemStacks();
        List<ItemStack> fallbackItems = new ArrayList<>(27);
        for (int i = 0; i < 27 && i < bossStacks.size(); i++) {
            ItemStack stack = bossStacks.get(i);
            fallbackItems.add(stack.isEmpty() ? ItemStack.EMPTY : stack.copy());
            bossStacks.set(i, ItemStack.EMPTY);
        }

        ResourceKey<LootTable> lootKey = boss.getLootTable();
        // A boss with no loot table gives a null table id, leaving the fallback items as the
        // record's contents.
        ResourceLocation lootTableId = lootKey != null ? lootKey.location() : null;
        ResourceLocation entityTypeId = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType());
        Component title = Component.translatable("lootr_more_compat.container.twilight_boss",
                boss.getDisplayName());
        // Size is at least 27 even for a smaller container. The entity type id goes in the string
        // field, or an empty string if the type has no id.
        LmcContainerRecord record = new LmcContainerRecord(
                UUID.randomUUID(),
                lootTableId,
                serverLevel.getRandom().nextLong(),
                LmcContainerRecord.TYPE_TWILIGHT_BOSS,
                entityTypeId != null ? entityTypeId.toString() : "",
                Math.max(27, container.getContainerSize()),
                title,
                fallbackItems);
        LmcSavedData.get(serverLevel).putRecord(pos, record);
        ModNetworking.syncNewRecordToTracking(serverLevel, pos, record);
        IBossLootBuffer.celebrateAt(boss, pos.getCenter(), serverLevel);
        return true;
    }

}

/*
 * Lets blocks listed in the customBreakLootBlocks config act as per-player loot containers when
 * right-clicked. The block's registry id and state are checked against the config entries. The
 * first entry whose id matches, whose optional property condition holds and whose table id parses
 * supplies the loot table. The first click creates a record with that table, a random seed and 9
 * slots, and syncs it. The container then opens through LmcLootrBridge.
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

public final class BreakLootBlockHandler {
    private BreakLootBlockHandler() {}

    public static boolean handleRightClick(ServerLevel level, BlockPos pos, ServerPlayer player, BlockState state) {
        if (!ModConfig.COMMON.enableBreakLootBlocks.get()) {
            return false;
        }

        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (blockId == null) {
            return false;
        }

        ResourceLocation matchedLootTable = findMatchingLootTable(blockId.toString(), state);
        if (matchedLootTable == null) {
            return false;
        }

        LmcSavedData savedData = LmcSavedData.get(level);
        LmcContainerRecord record = savedData.getRecord(pos);
        // An existing record keeps its table, so editing an entry's table id only affects
        // positions not yet recorded.
        if (record == null) {
            record = new LmcContainerRecord(
                UUID.randomUUID(), matchedLootTable, level.getRandom().nextLong(), LmcContainerRecord.TYPE_BREAK_LOOT,
                blockId.toString(), 9, state.getBlock().getName(), null
            );
            savedData.putRecord(pos, record);
            ModNetworking.syncNewRecordToTracking(level, pos, record);
        }
        return LmcLootrBridge.openCompatContainer(level, pos, player, record);
    }

    // Config entries have the form "blockId|property=value|lootTable"; the property part may be empty
    @Nullable
    private static ResourceLocation findMatchingLootTable(String blockIdStr, BlockState state) {
        for (String raw : ModConfig.COMMON.customBreakLootBlocks.get()) {
            if (raw == null || raw.isBlank()) continue;
            // A limit of -1 keeps trailing empty fields, so a line ending in '|' still yields
            // three parts. Text after a third '|' is ignored.
            String[] parts = raw.split("\\|", -1);
            if (parts.length < 3) continue;
            String entryBlockId = parts[0].trim();
            if (!entryBlockId.equals(blockIdStr)) continue;
            String propCond = parts[1].trim();
            // An empty condition matches every state of the block.
            if (!propCond.isEmpty() && !matchesPropertyCondition(state, propCond)) continue;
            ResourceLocation table = ResourceLocation.tryParse(parts[2].trim());
            // An unparsable table id moves on to the next entry, so a later entry for the same
            // block can still match.
            if (table != null) return table;
        }
        return null;
    }

    private static boolean matchesPropertyCondition(BlockState state, String condition) {
        int eq = condition.indexOf('=');
        // Rejects a condition with no '=', a leading '=' or a trailing '='. Both 'facing=' and
        // '=north' fail.
        if (eq <= 0 || eq >= condition.length() - 1) return false;
        String propName = condition.substring(0, eq).trim();
        String expectedVal = condition.substring(eq + 1).trim();
        for (Property<?> property : state.getProperties()) {
            if (property.getName().equals(propName)) {
                Object val = state.getValue(property);
                // Compares the value's toString case-insensitively. 'facing=NORTH' matches a
                // north-facing block, and 'lit=true' matches Boolean true.
                return val != null && val.toString().equalsIgnoreCase(expectedVal);
            }
        }
        // A property the block does not have counts as no match.
        return false;
    }
}

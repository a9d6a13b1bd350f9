/*
 * Takes over right-clicks on blocks in the "confluence" namespace and turns their loot-table
 * containers into records kept in LmcSavedData, which are opened through LmcLootrBridge.
 * handleRightClick is the entry point. It sends lost paper blocks down their own path. On first
 * use it claims an untouched RandomizableContainer by copying its loot table and seed into a new
 * LmcContainerRecord and clearing the table on the block entity. It then either runs the key check
 * for a locked chest or opens the record. KEY_RULES ties each lockable chest to its key item, says
 * whether the key is used up, and says whether unlocking grants the big_booty advancement.
 * UniversalContainerHandler also calls findBooleanProperty to read lock state by property name.
 */
package com.hp.lootrmorecompat.compat;

import com.hp.lootrmorecompat.LootrMoreCompat;
import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.Nameable;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootTable;

import noobanidus.mods.lootr.common.api.LootrAPI;
import noobanidus.mods.lootr.common.api.data.blockentity.ILootrBlockEntity;

import org.jetbrains.annotations.Nullable;

public final class ConfluenceCompatHandler {

    public static final String MOD_ID = "confluence";

    /**
     * Block ids of the two death chests. isDeathChest matches either one, and only the golden one
     * also fires DEFAULT_BLOCK_USE when opened.
     */
    private static final ResourceLocation DEATH_GOLDEN_CHEST_ID = id("death_golden_chest");
    private static final ResourceLocation DEATH_WOODEN_CHEST_ID = id("death_wooden_chest");
    /**
     * Tree holes and lost paper are matched on block id before any block entity test, so they
     * count as targets even without a container block entity.
     */
    private static final ResourceLocation TREE_HOLES_ID = id("tree_holes");
    private static final ResourceLocation LOST_PAPER_ID = id("lost_paper");

    /**
     * Granted through its "never" criterion when a biome chest is unlocked with its key.
     */
    private static final ResourceLocation ADV_BIG_BOOTY = id("achievements/big_booty");

    /**
     * Main-hand items that make handleRightClick return false on death chests, so the click is
     * left to the block's own handling.
     */
    private static final Set<ResourceLocation> MECHANICAL_TOOLS = Set.of(
            id("red_wrench"),
            id("green_wrench"),
            id("blue_wrench"),
            id("yellow_wrench"),
            id("wire_cutter"));

    /**
     * Maps a block id to its key rule. A locked chest that is missing from this map is left alone.
     * For example, shadow_chest keeps its key and grants no advancement, while ice_chest takes one
     * frozen_key and grants big_booty.
     */
    private static final Map<ResourceLocation, KeyRule> KEY_RULES = Map.ofEntries(
            Map.entry(id("golden_chest"), new KeyRule(id("golden_key"), true, false)),
            Map.entry(id("dungeon_chest"), new KeyRule(id("golden_dungeon_key"), true, false)),
            Map.entry(id("shadow_chest"), new KeyRule(id("shadow_key"), false, false)),
            Map.entry(id("jungle_chest"), new KeyRule(id("jungle_key"), true, true)),
            Map.entry(id("corruption_chest"), new KeyRule(id("corruption_key"), true, true)),
            Map.entry(id("crimson_chest"), new KeyRule(id("crimson_key"), true, true)),
            Map.entry(id("hallowed_chest"), new KeyRule(id("hallowed_key"), true, true)),
            Map.entry(id("ice_chest"), new KeyRule(id("frozen_key"), true, true)),
            Map.entry(id("desert_chest"), new KeyRule(id("desert_key"), true, true)),
            Map.entry(id("ocean_chest"), new KeyRule(id("ocean_key"), true, true)),
            Map.entry(id("universe_chest"), new KeyRule(id("universe_key"), true, true)),
            Map.entry(id("mechanic_safe_chest"), new KeyRule(id("mechanic_safe_key"), true, true)));

    /**
     * keyItemId must equal the held item's registry id exactly. consumeKey shrinks the held stack
     * by one outside creative mode, and isBiomeChest awards ADV_BIG_BOOTY.
     */
    private record KeyRule(ResourceLocation keyItemId, boolean consumeKey, boolean isBiomeChest) {
    }

    private ConfluenceCompatHandler() {
    }

    /**
     * Builds an id in the MOD_ID namespace; for example, id("golden_key") gives
     * confluence:golden_key.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Tests by id and block entity type only, with no config or saved data read. Any block outside
     * the namespace fails. Other blocks pass if their block entity is a chest or loot container,
     * or if their id is a keyed or death chest.
     */
    public static boolean isConfluenceTarget(BlockState state, @Nullable BlockEntity blockEntity) {
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (blockId == null || !MOD_ID.equals(blockId.getNamespace())) {
            return false;
        }

        if (LOST_PAPER_ID.equals(blockId)) {
            return true;
        }
        if (TREE_HOLES_ID.equals(blockId)) {
            return true;
        }

        return blockEntity instanceof ChestBlockEntity
                || blockEntity instanceof RandomizableContainer
                || KEY_RULES.containsKey(blockId)
                || isDeathChest(blockId);
    }

    public static boolean isLostPaper(BlockState state) {
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return LOST_PAPER_ID.equals(blockId);
    }

    private static boolean isDeathChest(ResourceLocation blockId) {
        return DEATH_GOLDEN_CHEST_ID.equals(blockId) || DEATH_WOODEN_CHEST_ID.equals(blockId);
    }

    /**
     * Returns true when the click was used to open or unlock, and false when this handler takes no
     * action.
     */
    public static boolean handleRightClick(ServerLevel level, BlockPos pos, ServerPlayer player, InteractionHand hand,
            BlockState state, @Nullable BlockEntity blockEntity) {
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (blockId == null || !MOD_ID.equals(blockId.getNamespace())) {
            return false;
        }

        // Lost paper is checked before the chest config switch, so it follows only its own
        // enableConfluenceLostPaper setting.
        if (LOST_PAPER_ID.equals(blockId)) {
            return handleLostPaper(level, pos, player, state, blockEntity);
        }

        if (!ModConfig.COMMON.enableConfluenceChests.get()) {
            return false;
        }

        // Block entities that Lootr already recognises are left to Lootr, so the same position is
        // not managed twice.
        if (blockEntity == null || blockEntity instanceof ILootrBlockEntity || LootrAPI.resolveBlockEntity(blockEntity) != null) {
            return false;
        }

        boolean deathChest = isDeathChest(blockId);
        // Let mechanical tools interact with death chests normally
        if (deathChest && isHoldingMechanicalTool(player)) {
            return false;
        }

        BooleanProperty unlockedProp = findBooleanProperty(state, "unlocked");
        // A block with no "unlocked" property counts as unlocked.
        boolean locked = unlockedProp != null && !state.getValue(unlockedProp);

        LmcSavedData savedData = LmcSavedData.get(level);
        // An existing record means the chest was claimed earlier and its loot table was cleared
        // then, so the record now holds the loot source.
        LmcContainerRecord record = savedData.getRecord(pos);
        boolean firstClaim = false;

        // First claim: the loot table and seed move into a new record and the block's table is set
        // to null. The real container then does not roll the loot as well, and the next click
        // finds the record instead.
        if (record == null && blockEntity instanceof RandomizableContainer rc) {
            ResourceKey<LootTable> lootTableKey = rc.getLootTable();
            if (lootTableKey != null && !LootrAPI.isLootTableBlacklisted(lootTableKey)) {
                Component displayName = blockEntity instanceof Nameable nameable
                        ? nameable.getDisplayName()
                        : state.getBlock().getName();
                // Death chests get their own record type, so they stay distinguishable from
                // ordinary chests after claiming.
                String compatType = deathChest
                        ? LmcContainerRecord.TYPE_CONFLUENCE_DEATH_CHEST
                        : LmcContainerRecord.TYPE_CONFLUENCE_CHEST;
                record = new LmcContainerRecord(
                        UUID.randomUUID(),
                        lootTableKey.location(),
                        rc.getLootTableSeed(),
                        compatType,
                        blockId.toString(),
                        rc.getContainerSize(),
                        displayName,
                        null);
                savedData.putRecord(pos, record);
                rc.setLootTable(null);
                blockEntity.setChanged();
                ModNetworking.syncNewRecordToTracking(level, pos, record);
                firstClaim = true;
            }
        }

        // Reached with no record when there was nothing to claim: no loot table, a blacklisted
        // table, or a block entity that is not a RandomizableContainer.
        if (record == null) {
            return false;
        }

        // Claiming happens before the lock check, so a locked chest's loot is captured on the
        // first click even if the player lacks the key.
        if (locked) {
            return handleLockedChest(level, pos, player, hand, state, unlockedProp, blockId, savedData, record);
        }

        // Opening and closing the real container once fires the death chest's trap
        if (firstClaim && deathChest
                && ModConfig.COMMON.preserveConfluenceDeathChestTrap.get()
                && blockEntity instanceof Container container) {
            container.startOpen(player);
            container.stopOpen(player);
        }

        // Fires the vanilla triggers a normal block use would fire, so criteria tied to using an
        // item, or to the golden death chest, still progress.
        ItemStack held = player.getItemInHand(hand);
        CriteriaTriggers.ITEM_USED_ON_BLOCK.trigger(player, pos, held);
        if (DEATH_GOLDEN_CHEST_ID.equals(blockId)) {
            CriteriaTriggers.DEFAULT_BLOCK_USE.trigger(player, pos);
        }

        return LmcLootrBridge.openCompatContainer(level, pos, player, record);
    }

    /**
     * Returns false, leaving the chest shut, when the block has no key rule or the player holds
     * the wrong item. With per-player unlocking, each player spends a key once and the block
     * itself stays locked. Otherwise one key sets unlocked=true on the block for everyone, and
     * this click does not open it.
     */
    private static boolean handleLockedChest(ServerLevel level, BlockPos pos, ServerPlayer player,
            InteractionHand hand, BlockState state, BooleanProperty unlockedProp, ResourceLocation blockId,
            LmcSavedData savedData, LmcContainerRecord record) {
        KeyRule rule = KEY_RULES.get(blockId);
        if (rule == null) {
            return false;
        }

        ItemStack held = player.getItemInHand(hand);
        boolean perPlayerKey = ModConfig.COMMON.confluencePerPlayerKeyUnlock.get();
        // A player already recorded as unlocked opens the chest without needing a key.
        if (perPlayerKey && record.hasUnlocked(player.getUUID())) {
            CriteriaTriggers.ITEM_USED_ON_BLOCK.trigger(player, pos, held);
            return LmcLootrBridge.openCompatContainer(level, pos, player, record);
        }

        ResourceLocation heldId = BuiltInRegistries.ITEM.getKey(held.getItem());
        if (held.isEmpty() || !rule.keyItemId.equals(heldId)) {
            return false;
        }

        // The trigger gets a copy taken before the shrink, so criteria still see the key even when
        // it was the last one in the stack.
        ItemStack triggerSnapshot = held.copy();
        CriteriaTriggers.ITEM_USED_ON_BLOCK.trigger(player, pos, triggerSnapshot);

        // instabuild is set in creative mode, where the key is kept.
        if (rule.consumeKey && !player.getAbilities().instabuild) {
            held.shrink(1);
        }

        playUnlockEffects(level, pos, state);

        if (rule.isBiomeChest) {
            awardAdvancement(player, ADV_BIG_BOOTY, "never");
        }

        if (perPlayerKey) {
            record.markUnlocked(player.getUUID());
            savedData.setDirty();
            player.displayClientMessage(
                    Component.translatable("lootr_more_compat.confluence.unlocked_personal")
                            .withStyle(ChatFormatting.GOLD),
                    true);
            // Opens at once. The result is ignored because the unlock has already used the click.
            LmcLootrBridge.openCompatContainer(level, pos, player, record);
            return true;
        }

        // Global unlock: only the block state changes, and a later click takes the unlocked path.
        level.setBlock(pos, state.setValue(unlockedProp, true), Block.UPDATE_ALL);
        return true;
    }

    /**
     * Reads the loot table from the block entity's saved NBT under "LootTable" instead of through
     * RandomizableContainer.
     */
    private static boolean handleLostPaper(ServerLevel level, BlockPos pos, ServerPlayer player, BlockState state,
            @Nullable BlockEntity blockEntity) {
        if (!ModConfig.COMMON.enableConfluenceLostPaper.get()) {
            return false;
        }

        LmcSavedData savedData = LmcSavedData.get(level);
        LmcContainerRecord record = savedData.getRecord(pos);
        // Already claimed: opens the stored record without reading the block again.
        if (record != null) {
            return LmcLootrBridge.openCompatContainer(level, pos, player, record);
        }

        if (blockEntity == null) {
            return false;
        }

        CompoundTag savedTag = blockEntity.saveWithoutMetadata(level.registryAccess());
        if (!savedTag.contains("LootTable", Tag.TAG_STRING)) {
            return false;
        }

        // tryParse gives null for a malformed id, which ends the claim here.
        ResourceLocation lootTableId = ResourceLocation.tryParse(savedTag.getString("LootTable"));
        if (lootTableId == null) {
            return false;
        }

        // Roll count follows the block's layer, clamped to 1..4
        int layer = readIntProperty(state, "layer", 0);
        // Example: layer 0 gives 1 roll, layer 2 gives 3, and layer 5 gives 4. A block without a
        // layer property reads 0 and gets 1.
        int rolls = Math.max(1, Math.min(4, layer + 1));

        // The roll count goes in the record's string field and the size is fixed at 9. The seed is
        // freshly drawn because this path reads no seed from the block.
        record = new LmcContainerRecord(
                UUID.randomUUID(),
                lootTableId,
                level.getRandom().nextLong(),
                LmcContainerRecord.TYPE_CONFLUENCE_LOST_PAPER,
                String.valueOf(rolls),
                9,
                state.getBlock().getName(),
                null);
        savedData.putRecord(pos, record);

        // Cleared only after the record is stored, so the loot table is never lost between the two
        // steps.
        clearLostPaperLootTable(blockEntity);
        ModNetworking.syncNewRecordToTracking(level, pos, record);
        return LmcLootrBridge.openCompatContainer(level, pos, player, record);
    }

    /**
     * Calls a public setLootTable(ResourceLocation) by reflection. If the block entity has no such
     * method, the failure is logged at debug level and the record is still used.
     */
    private static void clearLostPaperLootTable(BlockEntity blockEntity) {
        try {
            Method setter = blockEntity.getClass().getMethod("setLootTable", ResourceLocation.class);
            setter.invoke(blockEntity, (ResourceLocation) null);
        } catch (ReflectiveOperationException e) {
            LootrMoreCompat.LOGGER.debug("Failed to clear Confluence LostPaper loot table via reflection: {}", e.getMessage());
        }
    }

    /**
     * Plays a chain-break sound and sends 200 chain block particles, spread 0.0625 on each axis,
     * at the chest's centre.
     */
    private static void playUnlockEffects(ServerLevel level, BlockPos pos, BlockState state) {
        level.playSound(null, pos, SoundEvents.CHAIN_BREAK, SoundSource.BLOCKS);

        double posX = pos.getX() + 0.5;
        double posZ = pos.getZ() + 0.5;

        // Center the effect between both halves of a double chest
        if (state.hasProperty(ChestBlock.TYPE) && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            // getConnectedDirection points to the other half, so a half-step that way lands on the
            // seam. For example, x=10 with the partner to the east gives posX 10.5 + 0.5 = 11.0.
            Direction relativeDir = ChestBlock.getConnectedDirection(state);
            posX += relativeDir.getStepX() * 0.5;
            posZ += relativeDir.getStepZ() * 0.5;
        }

        level.sendParticles(
                new BlockParticleOption(ParticleTypes.BLOCK, Blocks.CHAIN.defaultBlockState()),
                posX, pos.getY() + 0.5, posZ,
                200, 0.0625, 0.0625, 0.0625, 0.15);
    }

    /**
     * Does nothing if the server has no advancement loaded under that id.
     */
    private static void awardAdvancement(ServerPlayer player, ResourceLocation advancementId, String criterion) {
        AdvancementHolder holder = player.server.getAdvancements().get(advancementId);
        if (holder != null) {
            player.getAdvancements().award(holder, criterion);
        }
    }

    /**
     * Only the main hand is checked, whichever hand made the click.
     */
    private static boolean isHoldingMechanicalTool(ServerPlayer player) {
        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.isEmpty()) {
            return false;
        }
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(mainHand.getItem());
        return itemId != null && MECHANICAL_TOOLS.contains(itemId);
    }

    /**
     * Looks a property up by name, not by constant, so it works across unrelated block classes.
     * Returns null when no boolean property has that name.
     */
    @Nullable
    public static BooleanProperty findBooleanProperty(BlockState state, String name) {
        for (Property<?> prop : state.getProperties()) {
            if (prop instanceof BooleanProperty boolProp && prop.getName().equals(name)) {
                return boolProp;
            }
        }
        return null;
    }

    /**
     * Returns defaultValue when no integer property has that name.
     */
    private static int readIntProperty(BlockState state, String name, int defaultValue) {
        for (Property<?> prop : state.getProperties()) {
            if (prop instanceof IntegerProperty intProp && prop.getName().equals(name)) {
                return state.getValue(intProp);
            }
        }
        return defaultValue;
    }
}

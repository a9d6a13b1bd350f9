/*
 * Stores the state of one managed container: an optional loot table and seed, a type string, extra
 * metadata, a slot count rounded to whole rows, an optional display name, fallback items, and the
 * sets of players who have opened or unlocked it. The constructor normalizes the size and copies
 * non-empty fallback stacks into a list of exactly that length, so callers can index any slot
 * below getContainerSize. save writes the record into a CompoundTag and leaves out empty optional
 * fields. load rebuilds the record through the same constructor and then refills both player sets.
 * resetForReloot gives the record a fresh id and clears both sets.
 */
package com.hp.lootrmorecompat.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * 自定义容器记录 — SavedData 中的单条记录模型。
 */
public final class LmcContainerRecord {

    /**
     * These strings are written as-is under "CompatType" and read back unchanged, so changing a
     * value orphans records already saved with the old one.
     */
    public static final String TYPE_AETHER_TREASURE = "aether_treasure";
    public static final String TYPE_TWILIGHT_BOSS = "twilight_boss";
    public static final String TYPE_AQUAMIRAE_FROZEN = "aquamirae_frozen";
    public static final String TYPE_CONFLUENCE_CHEST = "confluence_chest";
    public static final String TYPE_CONFLUENCE_DEATH_CHEST = "confluence_death_chest";
    public static final String TYPE_CONFLUENCE_LOST_PAPER = "confluence_lost_paper";
    public static final String TYPE_BREAK_LOOT = "break_loot";
    public static final String TYPE_UNIVERSAL = "universal";

    /** 记录唯一 ID */
    private UUID lootrId;

    /**
     * Null means no loot table; save then omits "LootTable", and load also yields null when
     * ResourceLocation.tryParse rejects a stored string.
     */
    @Nullable
    private ResourceLocation lootTable;
    private long lootTableSeed;
    private String compatType;
    private String extraMeta;
    /**
     * Only the constructor assigns this, always through normalizeSize, so it stays a multiple of 9
     * from 9 to 54.
     */
    private int containerSize;
    @Nullable
    private Component displayName;
    /**
     * Its length always equals containerSize, and unused slots hold ItemStack.EMPTY rather than
     * null.
     */
    private NonNullList<ItemStack> fallbackItems;

    /** 已打开过的玩家 UUID 集合 */
    private final Set<UUID> openers = new HashSet<>();
    /** 已解锁的玩家 UUID 集合 */
    private final Set<UUID> unlockedPlayers = new HashSet<>();

    public LmcContainerRecord(
            UUID lootrId,
            @Nullable ResourceLocation lootTable, long lootTableSeed, String compatType,
            String extraMeta, int containerSize, @Nullable Component displayName,
            @Nullable List<ItemStack> fallbackItems) {
        this.lootrId = lootrId;
        this.lootTable = lootTable;
        this.lootTableSeed = lootTableSeed;
        this.compatType = compatType;
        // A null extraMeta becomes "" so save's isEmpty check and getExtraMeta callers never see
        // null.
        this.extraMeta = extraMeta == null ? "" : extraMeta;
        this.containerSize = normalizeSize(containerSize);
        this.displayName = displayName;
        // Pre-filling with EMPTY gives a fixed-length list even when no fallback list is passed.
        this.fallbackItems = NonNullList.withSize(this.containerSize, ItemStack.EMPTY);
        if (fallbackItems != null) {
            // Copies at most containerSize entries: a 30-stack list into a 27-slot record drops
            // the last 3, and a shorter list leaves the trailing slots EMPTY. Null and empty
            // stacks are skipped, and each stored stack is a copy, so later edits to the caller's
            // stacks do not reach the record.
            for (int i = 0; i < Math.min(this.containerSize, fallbackItems.size()); i++) {
                ItemStack stack = fallbackItems.get(i);
                if (stack != null && !stack.isEmpty()) {
                    this.fallbackItems.set(i, stack.copy());
                }
            }
        }
    }

    /** 将原始尺寸归一化为 9 的倍数（9~54） */
    public static int normalizeSize(int rawSize) {
        // Zero and negatives also give one row, which covers a missing "ContainerSize" tag, since
        // it reads as 0.
        if (rawSize <= 9) return 9;
        // Rounds up to whole rows and caps at six: 10 gives 18/9 = 2 rows = 18, 27 gives 35/9 = 3
        // rows = 27, and 100 gives 12 rows, capped to 6 = 54.
        int rows = Math.min(6, (rawSize + 8) / 9);
        return rows * 9;
    }

    // ------ Getters ------

    public UUID getLootrId() { return lootrId; }
    /** 掉落重置时更换 UUID，并清空打开与解锁记录 */
    public void resetForReloot() {
        // A new id plus two empty sets makes every player count as never having opened or unlocked
        // the container.
        this.lootrId = UUID.randomUUID();
        openers.clear();
        unlockedPlayers.clear();
    }
    @Nullable public ResourceLocation getLootTable() { return lootTable; }
    public long getLootTableSeed() { return lootTableSeed; }
    public String getCompatType() { return compatType; }
    public String getExtraMeta() { return extraMeta; }
    public int getContainerSize() { return containerSize; }
    @Nullable public Component getDisplayName() { return displayName; }
    public NonNullList<ItemStack> getFallbackItems() { return fallbackItems; }

    /**
     * Returns true as soon as one slot is non-empty. save relies on this to skip writing
     * "FallbackItems" when every slot is EMPTY.
     */
    public boolean hasFallbackItems() {
        for (ItemStack s : fallbackItems) {
            if (!s.isEmpty()) return true;
        }
        return false;
    }

    // ------ Opener tracking ------

    public Set<UUID> getOpeners() { return openers; }
    public boolean hasOpened(UUID playerId) { return openers.contains(playerId); }
    /** 返回 true 表示首次打开 */
    public boolean markOpened(UUID playerId) { return openers.add(playerId); }

    public Set<UUID> getUnlockedPlayers() { return unlockedPlayers; }
    public boolean hasUnlocked(UUID playerId) { return unlockedPlayers.contains(playerId); }
    /**
     * Set.add returns true only the first time a player id is added, so repeated calls for the
     * same player return false.
     */
    public boolean markUnlocked(UUID playerId) { return unlockedPlayers.add(playerId); }

    // ------ NBT serialization ------

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The id is always written. On load, a missing id is replaced with a random one.
        tag.putUUID("LootrId", lootrId);
        if (lootTable != null) {
            tag.putString("LootTable", lootTable.toString());
        }
        tag.putLong("LootTableSeed", lootTableSeed);
        tag.putString("CompatType", compatType);
        // An empty meta string is omitted, and load's getString returns "" for an absent key, so
        // the round trip stays "".
        if (!extraMeta.isEmpty()) {
            tag.putString("ExtraMeta", extraMeta);
        }
        tag.putInt("ContainerSize", containerSize);
        if (displayName != null) {
            // Stored as a JSON string. The registries provider is passed so components that
            // reference registry content can be serialized, and load parses it back the same way.
            tag.putString("DisplayName", Component.Serializer.toJson(displayName, registries));
        }
        if (hasFallbackItems()) {
            CompoundTag itemsTag = new CompoundTag();
            // ContainerHelper records each non-empty stack with its slot index, so load can put
            // items back into the same slots.
            ContainerHelper.saveAllItems(itemsTag, fallbackItems, registries);
            tag.put("FallbackItems", itemsTag);
        }
        // Each UUID becomes an int-array tag, which matches the TAG_INT_ARRAY element type that
        // load requests.
        ListTag openerList = new ListTag();
        for (UUID uuid : openers) {
            openerList.add(NbtUtils.createUUID(uuid));
        }
        tag.put("Openers", openerList);

        ListTag unlockedList = new ListTag();
        for (UUID uuid : unlockedPlayers) {
            unlockedList.add(NbtUtils.createUUID(uuid));
        }
        tag.put("UnlockedPlayers", unlockedList);
        return tag;
    }

    // ------ NBT deserialization ------

    public static LmcContainerRecord load(CompoundTag tag, HolderLookup.Provider registries) {
        // Old or hand-edited tags without an id still load, but under a random id.
        UUID lootrId = tag.hasUUID("LootrId") ? tag.getUUID("LootrId") : UUID.randomUUID();
        ResourceLocation lootTable = tag.contains("LootTable", Tag.TAG_STRING)
                ? ResourceLocation.tryParse(tag.getString("LootTable"))
                : null;
        // Absent numeric and string keys read as 0 and "", so a sparse tag still produces a usable
        // record.
        long seed = tag.getLong("LootTableSeed");
        String compatType = tag.getString("CompatType");
        String extraMeta = tag.getString("ExtraMeta");
        // The size is normalized here so the fallback list below matches the length the
        // constructor will compute. Normalizing a normalized value again leaves it unchanged.
        int size = normalizeSize(tag.getInt("ContainerSize"));
        Component displayName = null;
        if (tag.contains("DisplayName", Tag.TAG_STRING)) {
            displayName = Component.Serializer.fromJson(tag.getString("DisplayName"), registries);
        }
        NonNullList<ItemStack> fallback = NonNullList.withSize(size, ItemStack.EMPTY);
        if (tag.contains("FallbackItems", Tag.TAG_COMPOUND)) {
            // Items are placed by their saved slot index into the pre-sized list, and slots with
            // no saved stack stay EMPTY.
            ContainerHelper.loadAllItems(tag.getCompound("FallbackItems"), fallback, registries);
        }

        // The player sets are filled after construction because the constructor has no parameters
        // for them.
        LmcContainerRecord record = new LmcContainerRecord(
                lootrId, lootTable, seed, compatType, extraMeta, size, displayName, fallback);

        if (tag.contains("Openers", Tag.TAG_LIST)) {
            // The element type requested here matches what save writes, so each entry can be
            // turned back into a UUID by NbtUtils.loadUUID.
            ListTag openerList = tag.getList("Openers", Tag.TAG_INT_ARRAY);
            for (Tag e : openerList) {
                record.openers.add(NbtUtils.loadUUID(e));
            }
        }
        if (tag.contains("UnlockedPlayers", Tag.TAG_LIST)) {
            ListTag unlockedList = tag.getList("UnlockedPlayers", Tag.TAG_INT_ARRAY);
            for (Tag e : unlockedList) {
                record.unlockedPlayers.add(NbtUtils.loadUUID(e));
            }
        }
        return record;
    }
}

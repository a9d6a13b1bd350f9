/*
 * Stores per-level data that maps block positions to LmcContainerRecord. A second map from chunk
 * to the positions inside it lets a chunk's records be found without scanning every record. get
 * returns the level's single instance from its data storage, creating it empty or through load.
 * putRecord and removeRecord keep both maps in step and call setDirty so the change is written on
 * the next save. On disk the records form one flat list, each tagged with its position packed into
 * a long, and the chunk index is rebuilt on load.
 */
package com.hp.lootrmorecompat.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * 维度级 SavedData — 存储所有兼容模组容器的位置信息。
 */
public final class LmcSavedData extends SavedData {

    /**
     * This is the key the level data storage saves under, so changing it makes existing saves load
     * as empty.
     */
    private static final String DATA_NAME = "lootr_more_compat";

    private final Map<BlockPos, LmcContainerRecord> records = new HashMap<>();
    /** 区块位置 → 该区块内的 BlockPos 索引 */
    private final Map<ChunkPos, Set<BlockPos>> chunkIndex = new HashMap<>();

    public LmcSavedData() {}

    /**
     * computeIfAbsent returns the instance already cached for this level. It only calls the
     * constructor or load the first time.
     */
    public static LmcSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new Factory<>(LmcSavedData::new, LmcSavedData::load),
                DATA_NAME);
    }

    // ------ CRUD ------

    @Nullable
    public LmcContainerRecord getRecord(BlockPos pos) {
        return records.get(pos);
    }

    public boolean hasRecord(BlockPos pos) {
        return records.containsKey(pos);
    }

    public void putRecord(BlockPos pos, LmcContainerRecord record) {
        // An immutable copy is used because a mutable BlockPos used as a key could change later
        // and make the entry impossible to find.
        BlockPos immutable = pos.immutable();
        records.put(immutable, record);
        // A second put at the same position replaces the record, and the chunk's set ignores the
        // duplicate position.
        chunkIndex.computeIfAbsent(new ChunkPos(immutable), k -> new HashSet<>()).add(immutable);
        setDirty();
    }

    @Nullable
    public LmcContainerRecord removeRecord(BlockPos pos) {
        LmcContainerRecord removed = records.remove(pos);
        // The index is touched and setDirty is called only when a record actually existed, so
        // removing an unknown position changes nothing.
        if (removed != null) {
            ChunkPos cp = new ChunkPos(pos);
            Set<BlockPos> posSet = chunkIndex.get(cp);
            if (posSet != null) {
                posSet.remove(pos);
                // Empty chunk sets are dropped so the index holds no chunk without records.
                if (posSet.isEmpty()) {
                    chunkIndex.remove(cp);
                }
            }
            setDirty();
        }
        return removed;
    }

    /** 获取某个区块内所有记录的 BlockPos */
    public Set<BlockPos> getPositionsInChunk(ChunkPos chunkPos) {
        Set<BlockPos> set = chunkIndex.get(chunkPos);
        // Returns a read-only view, not a copy, so it reflects later puts and removes in that
        // chunk.
        return set == null ? Collections.emptySet() : Collections.unmodifiableSet(set);
    }

    /** 获取 records 总数 */
    public int getRecordCount() {
        return records.size();
    }

    // ------ NBT ------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, LmcContainerRecord> entry : records.entrySet()) {
            CompoundTag recordTag = entry.getValue().save(provider);
            // The position is added to the record's own tag rather than a wrapper, and load reads
            // it back with BlockPos.of.
            recordTag.putLong("Pos", entry.getKey().asLong());
            list.add(recordTag);
        }
        tag.put("Records", list);
        return tag;
    }

    private static LmcSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        LmcSavedData data = new LmcSavedData();
        if (tag.contains("Records", Tag.TAG_LIST)) {
            ListTag list = tag.getList("Records", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag recordTag = list.getCompound(i);
                BlockPos pos = BlockPos.of(recordTag.getLong("Pos"));
                LmcContainerRecord record = LmcContainerRecord.load(recordTag, provider);
                data.records.put(pos, record);
                // The chunk index is never saved, so it is rebuilt from each loaded position.
                data.chunkIndex.computeIfAbsent(new ChunkPos(pos), k -> new HashSet<>()).add(pos);
            }
        }
        return data;
    }
}

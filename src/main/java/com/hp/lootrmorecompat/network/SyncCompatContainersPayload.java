/*
 * Carries, from server to client, the receiving player's opened flag for each container position
 * and the positions whose records are gone. The codec writes the entry list and then the removed
 * list, each preceded by a VarInt count, and read consumes the fields in exactly that order.
 */
package com.hp.lootrmorecompat.network;

import com.hp.lootrmorecompat.LootrMoreCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client update of compat containers: opened flags of the receiving player by position,
 * and positions whose records are gone.
 */
public record SyncCompatContainersPayload(List<Entry> entries, List<BlockPos> removed) implements CustomPacketPayload {
    public static final Type<SyncCompatContainersPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath(LootrMoreCompat.MOD_ID, "sync_compat_containers"));
    /**
     * ofMember pairs the instance writer with the static reader into one codec, registered under
     * TYPE.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncCompatContainersPayload> STREAM_CODEC =
        StreamCodec.ofMember(SyncCompatContainersPayload::write, SyncCompatContainersPayload::read);

    public record Entry(BlockPos pos, boolean opened) {
    }

    /**
     * An empty list still writes its zero count, so the reader always finds both counts.
     */
    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(entries.size());
        for (Entry entry : entries) {
            buf.writeBlockPos(entry.pos());
            buf.writeBoolean(entry.opened());
        }
        buf.writeVarInt(removed.size());
        for (BlockPos pos : removed) {
            buf.writeBlockPos(pos);
        }
    }

    /**
     * Each list is pre-sized to the count just read and filled field for field in write's order.
     */
    private static SyncCompatContainersPayload read(FriendlyByteBuf buf) {
        int entryCount = buf.readVarInt();
        List<Entry> entries = new ArrayList<>(entryCount);
        for (int i = 0; i < entryCount; i++) {
            // Java evaluates constructor arguments left to right, so the position is read before
            // the boolean, as write emitted them.
            entries.add(new Entry(buf.readBlockPos(), buf.readBoolean()));
        }
        int removedCount = buf.readVarInt();
        List<BlockPos> removed = new ArrayList<>(removedCount);
        for (int i = 0; i < removedCount; i++) {
            removed.add(buf.readBlockPos());
        }
        return new SyncCompatContainersPayload(entries, removed);
    }

    @Override
    public Type<SyncCompatContainersPayload> type() {
        return TYPE;
    }
}

/*
 * Keeps clients informed, per player, about which tracked compat containers exist and whether that
 * player has opened each one. The server builds a SyncCompatContainersPayload of added entries and
 * removed positions, and the client handler hands it to ClientCompatCache. Container positions and
 * opened state come from LmcSavedData or a given LmcContainerRecord. Updates go out for a single
 * position or for every known position in a chunk.
 */
package com.hp.lootrmorecompat.network;

import com.hp.lootrmorecompat.client.ClientCompatCache;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetworking {
    /**
     * Passed to the registrar, so both sides must register the same version string.
     */
    private static final String PROTOCOL_VERSION = "1";

    private ModNetworking() {
    }

    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        registrar.playToClient(
            SyncCompatContainersPayload.TYPE,
            SyncCompatContainersPayload.STREAM_CODEC,
            ModNetworking::handleSyncOnClient
        );
    }

    private static void handleSyncOnClient(final SyncCompatContainersPayload payload, final IPayloadContext context) {
        // enqueueWork defers the cache update to the client's main thread instead of running it on
        // the network thread.
        context.enqueueWork(() -> ClientCompatCache.applySync(payload));
    }

    public static void syncSingleToPlayer(final ServerPlayer player, final BlockPos pos, final boolean opened) {
        // Sends one added entry and no removals; immutable() keeps a mutable position passed in
        // from changing the entry later.
        PacketDistributor.sendToPlayer(player, new SyncCompatContainersPayload(List.of(new SyncCompatContainersPayload.Entry(pos.immutable(), opened)), List.of()));
    }

    public static void syncNewRecordToTracking(final ServerLevel level, final BlockPos pos, final LmcContainerRecord record) {
        final ChunkPos chunkPos = new ChunkPos(pos);
        // Each tracking player gets a separate packet because the opened flag depends on that
        // player's UUID.
        for (final ServerPlayer player : level.getChunkSource().chunkMap.getPlayers(chunkPos, false)) {
            syncSingleToPlayer(player, pos, record.hasOpened(player.getUUID()));
        }
    }

    public static void syncRemovedToTracking(final ServerLevel level, final BlockPos pos) {
        // Removal is the same for everyone, so one payload goes to all players tracking the chunk.
        PacketDistributor.sendToPlayersTrackingChunk(
            level,
            new ChunkPos(pos),
            new SyncCompatContainersPayload(List.of(), List.of(pos.immutable()))
        );
    }

    public static void syncChunkToPlayer(final ServerLevel level, final ServerPlayer player, final ChunkPos chunkPos) {
        final LmcSavedData data = LmcSavedData.get(level);
        final Set<BlockPos> positions = data.getPositionsInChunk(chunkPos);
        // Nothing is known in this chunk, so no packet is sent.
        if (positions.isEmpty()) {
            return;
        }

        final List<SyncCompatContainersPayload.Entry> entries = new ArrayList<>(positions.size());
        for (final BlockPos pos : positions) {
            final LmcContainerRecord record = data.getRecord(pos);
            // A position can be indexed without a record; it is skipped rather than sent.
            if (record == null) {
                continue;
            }
            entries.add(new SyncCompatContainersPayload.Entry(pos, record.hasOpened(player.getUUID())));
        }

        // If every position was skipped, no empty packet is sent.
        if (!entries.isEmpty()) {
            PacketDistributor.sendToPlayer(player, new SyncCompatContainersPayload(entries, List.of()));
        }
    }
}

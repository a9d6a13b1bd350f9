/*
 * Holds the client's view of which tracked container positions the local player has opened. Sync
 * payloads fill it, and the particle handler reads it. A ConcurrentHashMap allows iterating while
 * entries change without a ConcurrentModificationException.
 */
package com.hp.lootrmorecompat.client;

import com.hp.lootrmorecompat.network.SyncCompatContainersPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

public final class ClientCompatCache {
    private static final Map<BlockPos, Boolean> OPENED_BY_LOCAL_PLAYER = new ConcurrentHashMap<>();

    private ClientCompatCache() {}

    public static void applySync(SyncCompatContainersPayload payload) {
        for (SyncCompatContainersPayload.Entry entry : payload.entries()) {
            // immutable() stores a fixed copy, so a mutable position passed in cannot later change
            // the key.
            OPENED_BY_LOCAL_PLAYER.put(entry.pos().immutable(), entry.opened());
        }
        // Removals run after puts, so a position listed in both ends up absent.
        for (BlockPos removed : payload.removed()) {
            OPENED_BY_LOCAL_PLAYER.remove(removed);
        }
    }

    /**
     * Returns the live map rather than a copy, so callers see later updates.
     */
    public static Map<BlockPos, Boolean> getAll() {
        return OPENED_BY_LOCAL_PLAYER;
    }

    public static void clear() {
        OPENED_BY_LOCAL_PLAYER.clear();
    }
}

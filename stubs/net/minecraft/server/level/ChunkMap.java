package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

/** Stand-in for Minecraft's ChunkMap: a player tracks the chunks within the view distance of its own. */
public class ChunkMap {
    private final ServerLevel level;
    public int viewDistance = 10;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) {
        return level.players().stream()
                .filter(p -> new ChunkPos(p.blockPosition()).getChessboardDistance(pos) <= viewDistance)
                .toList();
    }
}

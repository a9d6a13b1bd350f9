package net.minecraft.server.level;

/** Stand-in for Minecraft's ServerChunkCache, holding the chunk map. */
public class ServerChunkCache {
    public final ChunkMap chunkMap;

    ServerChunkCache(ServerLevel level) {
        this.chunkMap = new ChunkMap(level);
    }
}

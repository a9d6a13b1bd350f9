/*
 * Tests the client's ClientCompatCache together with server sync. The client is
 * Minecraft.getInstance holding a ClientLevel and a LocalPlayer named Alex at the crate, so the
 * cache shows Alex's opened flags. The tests check which tracking players receive payloads after
 * opens, resets, chunk watches and breaks, and the END_ROD particles the client spawns above
 * unopened containers. Cache and Minecraft fields are static, so boot and reset clear them by
 * posting LoggingOut.
 */
package com.hp.lootrmorecompat.client;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.network.SyncCompatContainersPayload;
import com.hp.lootrmorecompat.network.SyncCompatContainersPayload.Entry;

import example.StandInGame;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class SyncAndHintsTest {
    private static final ChestBlock CRATE_BLOCK = StandInGame.block("synctest:crate", new ChestBlock());
    private static final BlockPos CRATE = new BlockPos(200, 64, 0);
    private final Minecraft mc = Minecraft.getInstance();
    private final Map<BlockPos, Boolean> cache = ClientCompatCache.getAll();
    private StandInGame game;
    private ServerPlayer alex;
    private ServerPlayer steve;
    private ServerPlayer far;

    @BeforeEach
    void boot(@TempDir Path dir) {
        game = new StandInGame(dir, "aether");
        // Clears whatever an earlier test left in the static cache.
        post(new ClientPlayerNetworkEvent.LoggingOut());
        alex = game.join("Alex", 200.5, 63, 2.5, 180, 0);
        steve = game.join("Steve", 200.5, 63, 2.5, 180, 0);
        // Far stands 198 blocks south, and each test expects that it receives nothing.
        far = game.join("Far", 200.5, 63, 200.5, 0, 0);
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, "Alex");
        mc.player.setPos(200.5, 63, 2.5);
    }

    @AfterEach
    void reset() {
        mc.level = null;
        mc.player = null;
        mc.pause = false;
        post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    private void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    private void crate(BlockPos pos) {
        game.level.setBlock(pos, CRATE_BLOCK.defaultBlockState(), 3);
        ((ChestBlockEntity) game.level.getBlockEntity(pos)).setLootTable(game.lootTable("synctest:crate", 1), 1L);
    }

    private void open(ServerPlayer player, BlockPos pos) {
        assertTrue(game.rightClick(player, pos));
        player.closeContainer();
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            game.tick();
        }
    }

    private static SyncCompatContainersPayload last(ServerPlayer player) {
        return (SyncCompatContainersPayload) player.received.get(player.received.size() - 1);
    }

    @Test
    void firstOpenMarksOpenerAndSyncsTrackers() throws Exception {
        crate(CRATE);
        open(alex, CRATE);
        assertEquals(Map.of(CRATE, true), cache);
        assertEquals(List.of(new Entry(CRATE, false)), last(steve).entries());
        int sent = alex.received.size();
        open(alex, CRATE);
        open(steve, CRATE);
        // Alex's second open changes nothing, so nothing is sent.
        assertEquals(sent, alex.received.size());
        assertEquals(List.of(new Entry(CRATE, true)), last(steve).entries());
        game.command(alex, 2, "lmc reset");
        assertEquals(Map.of(CRATE, false), cache);
        assertEquals(List.of(new Entry(CRATE, false)), last(steve).entries());
        assertTrue(far.received.isEmpty());
    }

    @Test
    void chunkWatchSendsFlagsOfThatChunkOnly() {
        BlockPos other = new BlockPos(220, 64, 0);
        crate(CRATE);
        crate(other);
        open(alex, CRATE);
        open(steve, other);
        post(new ClientPlayerNetworkEvent.LoggingOut());
        steve.received.clear();
        // Chunk x is block x shifted right by 4: the crate at 200 is in chunk 12, other at 220 in
        // chunk 13, and 250 in chunk 15, which holds no containers.
        post(new ChunkWatchEvent.Sent(alex, new ChunkPos(CRATE), game.level));
        post(new ChunkWatchEvent.Sent(steve, new ChunkPos(CRATE), game.level));
        post(new ChunkWatchEvent.Sent(steve, new ChunkPos(new BlockPos(250, 64, 0)), game.level));
        assertEquals(Map.of(CRATE, true), cache);
        // Exactly one payload, for the watched chunk's crate. Steve's opened crate in chunk 13 is
        // not included, and the empty chunk sends nothing.
        assertEquals(List.of(new SyncCompatContainersPayload(List.of(new Entry(CRATE, false)), List.of())), steve.received);
    }

    @Test
    void breakRemovesFromEveryTrackingCache() {
        crate(CRATE);
        open(alex, CRATE);
        int sent = steve.received.size();
        assertFalse(game.breakBlock(steve, CRATE));
        assertEquals(sent, steve.received.size());
        assertEquals(Map.of(CRATE, true), cache);
        steve.setShiftKeyDown(true);
        assertTrue(game.breakBlock(steve, CRATE));
        assertTrue(cache.isEmpty());
        assertEquals(List.of(CRATE), last(steve).removed());
        assertTrue(far.received.isEmpty());
    }

    @Test
    void particlesRiseAboveUnopenedWithinRangeEveryInterval() {
        BlockPos edge = new BlockPos(224, 63, 2);
        BlockPos beyond = new BlockPos(225, 63, 2);
        crate(CRATE);
        crate(edge);
        crate(beyond);
        open(alex, CRATE);
        open(steve, edge);
        open(steve, beyond);
        assertEquals(3, cache.size());
        ModConfig.CLIENT.particleIntervalTicks.set(5);
        List<Level.Particle> particles = mc.level.particles;
        ticks(4);
        // With a 5-tick interval, four ticks spawn nothing and the fifth spawns one.
        assertTrue(particles.isEmpty());
        game.tick();
        assertEquals(1, particles.size());
        Level.Particle p = particles.get(0);
        assertEquals(ParticleTypes.END_ROD, p.options());
        // The particle lies within a quarter block of edge's centre horizontally and just above
        // its top face at y 64.
        assertTrue(p.x() >= 224.25 && p.x() <= 224.75 && p.y() >= 63.95 && p.y() <= 64.15 && p.z() >= 2.25 && p.z() <= 2.75, p.toString());
        ticks(5);
        assertEquals(2, particles.size());
        mc.pause = true;
        ticks(10);
        mc.pause = false;
        ModConfig.CLIENT.enableUnopenedParticles.set(false);
        ticks(10);
        // No particles are added while the game is paused or while particles are disabled.
        assertEquals(2, particles.size());
    }

    @Test
    void loggingOutAndCloneClearCache() {
        crate(CRATE);
        open(steve, CRATE);
        assertEquals(Map.of(CRATE, false), cache);
        post(new ClientPlayerNetworkEvent.Clone());
        assertTrue(cache.isEmpty());
        post(new ChunkWatchEvent.Sent(alex, new ChunkPos(CRATE), game.level));
        ticks(11);
        post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(cache.isEmpty());
        post(new ChunkWatchEvent.Sent(alex, new ChunkPos(CRATE), game.level));
        game.tick();
        assertTrue(mc.level.particles.isEmpty());
        ticks(11);
        assertEquals(1, mc.level.particles.size());
    }
}

/*
 * Tests that start the mod through StandInGame, as the loader would, then drive right clicks, menu
 * closes, ticks, block removal and dimension changes. Each test checks what the mod keeps in
 * LmcSavedData, what payloads players receive, and the sounds, block events and block state the
 * level records. Every test gets a new game with aether marked loaded, a two-roll table of three
 * gems and one coin, and two players standing two blocks south of the origin, looking north. One
 * test also switches the distribution to a dedicated server and restores it, with the client
 * cache, in a finally block.
 */
package com.hp.lootrmorecompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.lootrmorecompat.client.ClientCompatCache;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.network.SyncCompatContainersPayload;

import example.StandInGame;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod started as the loader does, claiming modded loot containers and opening them per player. */
class StartAndUniversalTest {
    /**
     * Registered once when the class loads, so all tests share these two items.
     */
    private static final Item GEM = StandInGame.item("unitest:gem");
    private static final Item COIN = StandInGame.item("unitest:coin");

    /**
     * JUnit gives each test its own directory, and the mod's config folder resolves under it.
     */
    @TempDir
    Path dir;
    private StandInGame game;
    private ServerPlayer alex;
    private ServerPlayer steve;

    @BeforeEach
    void boot() {
        // Each new game also replaces NeoForge.EVENT_BUS, so listeners added by an earlier test
        // are gone.
        game = new StandInGame(dir, "aether");
        // Two rolls over two entries: the universal test expects two filled slots per player.
        game.lootTable("unitest:chests/crate", 2, new ItemStack(GEM, 3), new ItemStack(COIN));
        alex = game.join("Alex", 0.5, 63, 2.5, 180, 0);
        steve = game.join("Steve", 0.5, 63, 2.5, 180, 0);
    }

    /**
     * Places the block with update flags 3 and sets its loot table with seed 7. A null table
     * leaves the container tableless, which the blacklist test uses.
     */
    private RandomizableContainerBlockEntity place(BlockPos pos, Block block, String table) {
        game.level.setBlock(pos, block.defaultBlockState(), 3);
        RandomizableContainerBlockEntity be = (RandomizableContainerBlockEntity) game.level.getBlockEntity(pos);
        be.setLootTable(table == null ? null : ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.tryParse(table)), 7L);
        return be;
    }

    /**
     * Assumes the player's open menu is a ChestMenu, as it is after the mod opens a crate.
     */
    private static Container loot(ServerPlayer player) {
        return ((ChestMenu) player.containerMenu).getContainer();
    }

    @Test
    void startRegistersPayloadCommandsAndRightClickAheadOfNormalListeners() {
        boolean[] cancelledBeforeNormal = {false};
        // The true argument lets this NORMAL listener receive events that are already cancelled,
        // so it records whether the mod cancelled the click before normal listeners ran.
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, true, PlayerInteractEvent.RightClickBlock.class,
                e -> cancelledBeforeNormal[0] = e.isCanceled());
        BlockPos pos = new BlockPos(0, 64, 0);
        place(pos, StandInGame.block("unitest:crate", new ChestBlock()), "unitest:chests/crate");

        assertTrue(game.rightClick(alex, pos));
        assertTrue(cancelledBeforeNormal[0]);
        // The last payload sent to Alex carries his own flag for the crate, already true after his
        // first click.
        assertTrue(((SyncCompatContainersPayload) alex.received.get(alex.received.size() - 1)).entries().get(0).opened());
        ClientCompatCache.applySync(new SyncCompatContainersPayload(List.of(new SyncCompatContainersPayload.Entry(pos, true)), List.of()));
        // On the client distribution, logging out empties the cache that applySync just filled.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(ClientCompatCache.getAll().isEmpty());

        // This game, built on a dedicated server, replaces the bus. The cache entry surviving the
        // LoggingOut post therefore shows that no client logout handler is registered on that
        // side.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        try {
            new StandInGame(dir, "aether");
            ClientCompatCache.applySync(new SyncCompatContainersPayload(List.of(new SyncCompatContainersPayload.Entry(pos, true)), List.of()));
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            assertEquals(1, ClientCompatCache.getAll().size());
        } finally {
            FMLEnvironment.dist = Dist.CLIENT;
            ClientCompatCache.clear();
        }
    }

    @Test
    void twoPlayersEachLootTheirOwnInventoryWithSharedLid() {
        BlockPos pos = new BlockPos(0, 64, 0);
        RandomizableContainerBlockEntity be = place(pos, StandInGame.block("unitest:crate", new ChestBlock()), "unitest:chests/crate");

        assertTrue(game.rightClick(alex, pos));
        assertTrue(game.rightClick(steve, pos));
        // The claim clears the block entity's own table, and the record keeps it instead.
        assertNull(be.getLootTable());
        LmcContainerRecord record = LmcSavedData.get(game.level).getRecord(pos);
        assertEquals("universal", record.getCompatType());
        assertEquals(ResourceLocation.tryParse("unitest:chests/crate"), record.getLootTable());
        assertTrue(record.hasOpened(alex.getUUID()) && record.hasOpened(steve.getUUID()));
        assertEquals(3, ((ChestMenu) alex.containerMenu).getRowCount());
        Container alexLoot = loot(alex);
        assertEquals(27, alexLoot.getContainerSize());
        assertEquals(2, countItems(alexLoot));
        assertEquals(2, countItems(loot(steve)));
        for (int i = 0; i < 27; i++) {
            Item item = alexLoot.getItem(i).getItem();
            assertTrue(alexLoot.getItem(i).isEmpty() || item == GEM || item == COIN);
        }
        alexLoot.clearContent();
        // Steve still has two items after Alex's inventory is emptied, so the inventories are
        // separate.
        assertEquals(2, countItems(loot(steve)));
        // Two openers produce one open sound, because the second opens an already open lid.
        assertEquals(List.of(SoundEvents.CHEST_OPEN), game.level.sounds);

        alex.closeContainer();
        steve.closeContainer();
        assertEquals(List.of(SoundEvents.CHEST_OPEN, SoundEvents.CHEST_CLOSE), game.level.sounds);
        // Block event data follows the viewer count: Alex opens 1, Steve opens 2, Alex closes 1,
        // Steve closes 0.
        assertEquals(List.of(1, 2, 1, 0), game.level.blockEvents.stream().map(e -> e.data()).toList());
        assertTrue(game.rightClick(alex, pos));
        // Alex's emptied inventory is kept, not rerolled, when he reopens.
        assertEquals(0, countItems(loot(alex)));
        alex.closeContainer();
    }

    @Test
    void blacklistedTablelessAndLockedContainersAreLeftToTheBlock() {
        ChestBlock crate = StandInGame.block("unitest:crate", new ChestBlock());
        place(new BlockPos(0, 64, 0), StandInGame.block("minecraft:chest", new ChestBlock()), "unitest:chests/crate");
        place(new BlockPos(1, 64, 0), StandInGame.block("aether:chest_mimic", new ChestBlock()), "unitest:chests/crate");
        place(new BlockPos(2, 64, 0), crate, null);
        place(new BlockPos(3, 64, 0), StandInGame.block("unitest:locked_crate", new ChestBlock(BooleanProperty.create("unlocked"))), "unitest:chests/crate");
        RandomizableContainerBlockEntity lockedByFlag = place(new BlockPos(4, 64, 0), StandInGame.block("unitest:vault", new ChestBlock(BooleanProperty.create("locked"))), "unitest:chests/crate");
        // Sets the locked flag to true on the placed state. findLocked is needed because the
        // property was created inside the block.
        game.level.setBlock(lockedByFlag.getBlockPos(), lockedByFlag.getBlockState().setValue(findLocked(lockedByFlag), true), 3);

        for (int x = 0; x <= 4; x++) {
            assertFalse(game.rightClick(alex, new BlockPos(x, 64, 0)), "x=" + x);
        }
        assertEquals(0, LmcSavedData.get(game.level).getRecordCount());
    }

    /**
     * Finds the property by its name and throws if the block has none.
     */
    private static BooleanProperty findLocked(RandomizableContainerBlockEntity be) {
        return (BooleanProperty) be.getBlockState().getProperties().stream().filter(p -> p.getName().equals("locked")).findFirst().orElseThrow();
    }

    @Test
    void barrelOpensAndMenusCloseWhenBlockRecordOrDimensionGoes() {
        BlockPos barrel = new BlockPos(10, 64, 0);
        place(barrel, StandInGame.block("unitest:barrel", new BarrelBlock()), "unitest:chests/crate");
        alex.setPos(10.5, 63, 2.5);
        assertTrue(game.rightClick(alex, barrel));
        assertTrue(game.level.getBlockState(barrel).getValue(BarrelBlock.OPEN));
        alex.closeContainer();
        assertFalse(game.level.getBlockState(barrel).getValue(BarrelBlock.OPEN));
        assertEquals(List.of(SoundEvents.BARREL_OPEN, SoundEvents.BARREL_CLOSE), game.level.sounds);

        BlockPos pos = new BlockPos(0, 64, 0);
        place(pos, StandInGame.block("unitest:crate", new ChestBlock()), "unitest:chests/crate");
        alex.setPos(0.5, 63, 2.5);
        game.rightClick(alex, pos);
        // One tick with everything in place leaves the menu open, so the later null comes from the
        // record's removal.
        game.tick();
        assertTrue(alex.containerMenu != null);
        LmcContainerRecord record = LmcSavedData.get(game.level).removeRecord(pos);
        game.tick();
        assertNull(alex.containerMenu);

        // Restores the same record so the next case reaches the menu through a real claim.
        LmcSavedData.get(game.level).putRecord(pos, record);
        game.rightClick(alex, pos);
        game.level.removeBlock(pos, false);
        game.tick();
        assertNull(alex.containerMenu);

        game.level.setBlock(pos, StandInGame.block("unitest:crate", new ChestBlock()).defaultBlockState(), 3);
        game.rightClick(alex, pos);
        ServerLevel nether = new ServerLevel(game.server, ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse("the_nether")), new HashMap<>());
        alex.teleportTo(nether, 0.5, 63, 2.5, 180, 0);
        // game.tick only ticks game.level's players, so Alex, now in the nether level, is ticked
        // directly.
        alex.tick();
        assertNull(alex.containerMenu);
    }

    @Test
    void ghostChestAmbushRunsOnFirstClaimOnly() {
        BlockPos pos = new BlockPos(20, 64, 0);
        place(pos, StandInGame.block("iceandfire:ghost_chest", new ChestBlock()), "unitest:chests/crate");
        alex.setPos(20.5, 63, 2.5);
        steve.setPos(20.5, 63, 2.5);
        game.rightClick(alex, pos);
        game.rightClick(steve, pos);
        assertEquals(List.of(SoundEvents.CHEST_OPEN, SoundEvents.CHEST_CLOSE, SoundEvents.CHEST_OPEN), game.level.sounds);
        alex.closeContainer();
        steve.closeContainer();
    }

    /**
     * Counts non-empty slots, not items: a stack of three gems counts as 1.
     */
    private static int countItems(Container container) {
        int n = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            n += container.getItem(i).isEmpty() ? 0 : 1;
        }
        return n;
    }
}

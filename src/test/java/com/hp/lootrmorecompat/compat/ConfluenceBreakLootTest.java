/*
 * Covers Confluence chests (plain, key-locked, death-trap), lost paper, and break-loot blocks such
 * as ancient vases and custom configured blocks. Each test places blocks with StandInGame,
 * right-clicks them, and reads back the LmcContainerRecord and the opened menu. boot registers the
 * loot tables, the sweater item and an advancement, and clears the advancement-trigger logs so
 * each test counts only its own fires. place, chest and paper put blocks at the given x on row y
 * 64, z 0. loot returns the sorted item paths in the open menu and closes it.
 */
package com.hp.lootrmorecompat.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;

import example.StandInGame;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static net.minecraft.sounds.SoundEvents.CHEST_CLOSE;
import static net.minecraft.sounds.SoundEvents.CHEST_OPEN;

class ConfluenceBreakLootTest {
    static final BooleanProperty UNLOCKED = BooleanProperty.create("unlocked");
    static final BooleanProperty SAFE = BooleanProperty.create("safe");
    /**
     * LAYER ranges from 0 to 5, and lostPaper uses layers 2 and 5.
     */
    static final IntegerProperty LAYER = IntegerProperty.create("layer", 0, 5);
    static final Block PAPER = StandInGame.block("confluence:lost_paper", new Block(LAYER));
    static final Block VASE = StandInGame.block("deeperdarker:ancient_vase", new Block(SAFE));
    static final Block URN = StandInGame.block("supplementaries:urn", new Block(BooleanProperty.create("treasure")));
    static final Block POT = StandInGame.block("deeperdarker:pot", new Block(SAFE));

    @TempDir Path dir;
    StandInGame game;
    ServerPlayer a;
    ServerPlayer b;
    /**
     * boot assigns this once per table in turn, so it ends as confluence:chests/t, the table that
     * chest and paper attach.
     */
    ResourceKey<LootTable> table;

    /**
     * Minimal block entity that holds a loot table id and writes it under "LootTable" only when
     * one is set. lostPaper checks that the field is null after the first click.
     */
    static class Paper extends BlockEntity {
        ResourceLocation table;

        Paper(BlockPos pos, BlockState state) {
            super(pos, state);
        }

        public void setLootTable(ResourceLocation table) {
            this.table = table;
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            if (table != null) tag.putString("LootTable", table.toString());
        }
    }

    @BeforeEach
    void boot() {
        game = new StandInGame(dir, "aether");
        for (String t : new String[] {"deeperdarker:blocks/ancient_vase", "confluence:chests/t"}) {
            // Each registered table yields a single confluence:gem.
            table = game.lootTable(t, 1, new ItemStack(StandInGame.item("confluence:gem")));
        }
        StandInGame.item("confluence:dead_mans_sweater");
        // Registered so that perPlayerUnlockAndShadowKey can see big_booty awarded.
        game.server.getAdvancements().add(new AdvancementHolder(ResourceLocation.tryParse("confluence:achievements/big_booty")));
        a = game.join("A", 0, 64, 0, 180, 0);
        b = game.join("B", 0, 64, 0, 180, 0);
        // These fired lists are static on CriteriaTriggers, so without clearing them the counts
        // would include fires from earlier tests.
        CriteriaTriggers.ITEM_USED_ON_BLOCK.fired.clear();
        CriteriaTriggers.DEFAULT_BLOCK_USE.fired.clear();
    }

    /**
     * A plain chest becomes a confluence_chest record carrying the table and seed 45, and the
     * block entity's table is cleared. The click fires ITEM_USED_ON_BLOCK once and
     * DEFAULT_BLOCK_USE never, and each player gets one gem.
     */
    @Test
    void chestClaimedOnFirstClick() {
        BlockPos pos = chest(400, "tree_chest");
        assertTrue(game.rightClick(a, pos));
        LmcContainerRecord r = rec(pos);
        assertEquals("confluence_chest", r.getCompatType());
        assertEquals(table.location(), r.getLootTable());
        assertEquals(45L, r.getLootTableSeed());
        assertNull(((ChestBlockEntity) game.level.getBlockEntity(pos)).getLootTable());
        assertEquals(List.of("gem"), loot(a));
        assertEquals(1, CriteriaTriggers.ITEM_USED_ON_BLOCK.fired.size());
        assertTrue(CriteriaTriggers.DEFAULT_BLOCK_USE.fired.isEmpty());
        assertTrue(game.rightClick(b, pos));
        assertEquals(List.of("gem"), loot(b));
    }

    /**
     * The shadow key does not fit the golden chest. The golden key is taken one at a time (2 to
     * 1), flips UNLOCKED to true for everyone and opens no menu, after which B opens the chest
     * without a key.
     */
    @Test
    void sharedKeyUnlock() {
        BlockPos pos = chest(401, "golden_chest", UNLOCKED);
        hold(a, "shadow_key", 1);
        assertFalse(game.rightClick(a, pos));
        ItemStack key = hold(a, "golden_key", 2);
        assertTrue(game.rightClick(a, pos));
        assertEquals(1, key.getCount());
        assertTrue(game.level.getBlockState(pos).getValue(UNLOCKED));
        assertNull(a.containerMenu);
        assertTrue(game.rightClick(b, pos));
        assertEquals(List.of("gem"), loot(b));
    }

    /**
     * Per-player unlock takes the key, opens the loot at once, awards big_booty and records only
     * A. The block's UNLOCKED stays false, so B is refused while A reopens freely.
     */
    @Test
    void perPlayerUnlockAndShadowKey() {
        ModConfig.COMMON.confluencePerPlayerKeyUnlock.set(true);
        BlockPos pos = chest(402, "jungle_chest", UNLOCKED);
        ItemStack key = hold(a, "jungle_key", 1);
        assertTrue(game.rightClick(a, pos));
        assertTrue(key.isEmpty());
        assertEquals(List.of("gem"), loot(a));
        assertEquals(Set.of("confluence:achievements/big_booty never"), a.getAdvancements().awarded);
        assertEquals(Set.of(a.getUUID()), rec(pos).getUnlockedPlayers());
        assertFalse(game.level.getBlockState(pos).getValue(UNLOCKED));
        assertFalse(game.rightClick(b, pos));
        assertTrue(game.rightClick(a, pos));
        a.closeContainer();

        // On a shadow chest the shadow key is not used up (count stays 1) and no advancement is
        // awarded.
        key = hold(b, "shadow_key", 1);
        assertTrue(game.rightClick(b, chest(403, "shadow_chest", UNLOCKED)));
        assertEquals(1, key.getCount());
        assertEquals(List.of("gem"), loot(b));
        assertTrue(b.getAdvancements().awarded.isEmpty());
    }

    /**
     * A held red_wrench is refused. With an empty hand the trap plays open, close, open, fires
     * DEFAULT_BLOCK_USE once, and adds dead_mans_sweater to the gem; a later opener hears only one
     * CHEST_OPEN.
     */
    @Test
    void deathChest() {
        BlockPos pos = chest(404, "death_golden_chest");
        hold(a, "red_wrench", 1);
        assertFalse(game.rightClick(a, pos));
        a.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertTrue(game.rightClick(a, pos));
        assertEquals(List.of(CHEST_OPEN, CHEST_CLOSE, CHEST_OPEN), game.level.sounds);
        assertEquals(1, CriteriaTriggers.DEFAULT_BLOCK_USE.fired.size());
        assertEquals(List.of("dead_mans_sweater", "gem"), loot(a));
        game.level.sounds.clear();
        assertTrue(game.rightClick(b, pos));
        assertEquals(List.of(CHEST_OPEN), game.level.sounds);
        assertEquals(List.of("dead_mans_sweater", "gem"), loot(b));

        // With the trap setting off, a fresh death chest plays a single CHEST_OPEN.
        ModConfig.COMMON.preserveConfluenceDeathChestTrap.set(false);
        game.level.sounds.clear();
        assertTrue(game.rightClick(a, chest(405, "death_golden_chest")));
        assertEquals(List.of(CHEST_OPEN), game.level.sounds);
        a.closeContainer();

        // A record already typed TYPE_CONFLUENCE_DEATH_CHEST, with a null table and one fallback
        // gem, still gives the sweater with the trap setting off.
        BlockPos kept = chest(412, "death_golden_chest");
        LmcSavedData.get(game.level).putRecord(kept, new LmcContainerRecord(UUID.randomUUID(), null, 0L,
                LmcContainerRecord.TYPE_CONFLUENCE_DEATH_CHEST, "", 27, null, List.of(new ItemStack(StandInGame.item("confluence:gem")))));
        assertTrue(game.rightClick(b, kept));
        assertEquals(List.of("dead_mans_sweater", "gem"), loot(b));
    }

    /**
     * The paper's table is cleared after the first click. Layer 2 gives three non-empty stacks and
     * layer 5 gives four, per player.
     */
    @Test
    void lostPaper() {
        BlockPos pos = paper(406, 2);
        assertTrue(game.rightClick(a, pos));
        assertEquals(3, loot(a).size());
        assertNull(((Paper) game.level.getBlockEntity(pos)).table);
        assertTrue(game.rightClick(b, pos));
        assertEquals(3, loot(b).size());
        assertTrue(game.rightClick(a, paper(407, 5)));
        assertEquals(4, loot(a).size());
    }

    /**
     * An unsafe ancient vase is claimed with its deeperdarker table and 9 slots. A safe vase and a
     * pot are refused.
     */
    @Test
    void breakLoot() {
        BlockPos vase = place(408, VASE.defaultBlockState());
        assertTrue(game.rightClick(a, vase));
        assertEquals(List.of("gem"), loot(a));
        assertEquals("deeperdarker:blocks/ancient_vase", rec(vase).getLootTable().toString());
        assertEquals(9, rec(vase).getContainerSize());
        assertFalse(game.rightClick(a, place(409, VASE.defaultBlockState().setValue(SAFE, true))));
        assertFalse(game.rightClick(a, place(410, POT.defaultBlockState())));
        // The custom entry has an empty middle field, and the urn in its default state is claimed
        // with the named table.
        ModConfig.COMMON.customBreakLootBlocks.set(List.of("supplementaries:urn||confluence:chests/t"));
        assertTrue(game.rightClick(a, place(411, URN.defaultBlockState())));
        assertEquals(List.of("gem"), loot(a));
    }

    BlockPos place(int x, BlockState state) {
        BlockPos pos = new BlockPos(x, 64, 0);
        game.level.setBlock(pos, state, 3);
        return pos;
    }

    /**
     * Registers a ChestBlock with the given properties under confluence:<id> and attaches table
     * with seed 45.
     */
    BlockPos chest(int x, String id, BooleanProperty... props) {
        BlockPos pos = place(x, StandInGame.block("confluence:" + id, new ChestBlock(props)).defaultBlockState());
        ((ChestBlockEntity) game.level.getBlockEntity(pos)).setLootTable(table, 45L);
        return pos;
    }

    BlockPos paper(int x, int layer) {
        BlockPos pos = place(x, PAPER.defaultBlockState().setValue(LAYER, layer));
        Paper paper = new Paper(pos, game.level.getBlockState(pos));
        paper.table = table.location();
        game.level.setBlockEntity(paper);
        return pos;
    }

    LmcContainerRecord rec(BlockPos pos) {
        return LmcSavedData.get(game.level).getRecord(pos);
    }

    ItemStack hold(ServerPlayer p, String path, int n) {
        ItemStack s = new ItemStack(StandInGame.item("confluence:" + path), n);
        p.setItemInHand(InteractionHand.MAIN_HAND, s);
        return s;
    }

    /**
     * Closes the menu before reading; the Container reference stays readable afterwards. Empty
     * slots are dropped and the paths are sorted, so the result does not depend on slot order.
     */
    List<String> loot(ServerPlayer p) {
        Container c = ((ChestMenu) p.containerMenu).getContainer();
        p.closeContainer();
        return IntStream.range(0, c.getContainerSize()).mapToObj(c::getItem).filter(s -> !s.isEmpty())
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).sorted().toList();
    }
}

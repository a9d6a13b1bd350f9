/*
 * Checks how StandInGame right-clicks treat an Aether treasure chest and an Aquamirae frozen
 * chest: what LmcContainerRecord the first click saves, when a key is taken, and what each player
 * finds inside. The helpers place a chest, put a stack in the main hand, and count gems in the
 * open ChestMenu before closing it. Because gems closes the menu, it may only follow a rightClick
 * that returned true and left a ChestMenu open. Two tests switch per-player key unlocking on
 * through ModConfig.COMMON partway through and compare behaviour before and after.
 */
package com.hp.lootrmorecompat.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.aetherteam.aether.blockentity.TreasureChestBlockEntity;
import com.aetherteam.aether.item.components.AetherDataComponents;
import com.aetherteam.aether.item.components.DungeonKind;
import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;

import example.StandInGame;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AetherAquamiraeTest {
    @TempDir
    Path dir;
    StandInGame game;
    ServerPlayer alex;
    ServerPlayer steve;
    Item gem;

    @BeforeEach
    void boot() {
        // Rebuilt for every test on that test's own temp directory, so each test works on a new
        // game and level.
        game = new StandInGame(dir, "aether");
        alex = game.join("Alex", 300.5, 64, 2.5, 180, 0);
        steve = game.join("Steve", 300.5, 64, 2.5, 180, 0);
        gem = StandInGame.item("test:gem");
    }

    /**
     * Places the block with flag 3 and attaches a TreasureChestBlockEntity of kind aether:bronze
     * with the given locked flag. The attached table aether:chests/bronze yields three gems with
     * seed 77, values the first test reads back from the record.
     */
    private TreasureChestBlockEntity treasureChest(BlockPos pos, boolean locked) {
        Block block = StandInGame.block("aether:treasure_chest", new Block(HorizontalDirectionalBlock.FACING));
        game.level.setBlock(pos, block.defaultBlockState(), 3);
        TreasureChestBlockEntity chest = new TreasureChestBlockEntity(pos, block.defaultBlockState(),
                ResourceLocation.tryParse("aether:bronze"), locked);
        game.level.setBlockEntity(chest);
        chest.setLootTable(game.lootTable("aether:chests/bronze", 1, new ItemStack(gem, 3)), 77L);
        return chest;
    }

    private ItemStack hold(ServerPlayer p, ItemStack s) {
        p.setItemInHand(InteractionHand.MAIN_HAND, s);
        return s;
    }

    /**
     * The item is always the bronze key and only the DUNGEON_KIND component varies. A wrong kind
     * such as aether:silver can therefore only be told apart by that component.
     */
    private ItemStack key(String kind, int n) {
        ItemStack stack = new ItemStack(StandInGame.item("aether:bronze_dungeon_key"), n);
        stack.set(AetherDataComponents.DUNGEON_KIND, new DungeonKind(ResourceLocation.tryParse(kind)));
        return stack;
    }

    /**
     * Sums gem counts over every slot, then closes the menu so the next rightClick starts with
     * none open. It fails if the player has no ChestMenu open.
     */
    private int gems(ServerPlayer p) {
        Container c = ((ChestMenu) p.containerMenu).getContainer();
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            n += c.getItem(i).getItem() == gem ? c.getItem(i).getCount() : 0;
        }
        p.closeContainer();
        return n;
    }

    /**
     * The first click copies table and seed into a 27-slot aether_treasure record and clears the
     * block entity's table, so the chest itself no longer holds the loot table.
     */
    @Test
    void aetherFirstClickMovesTableIntoRecordAndOpensPerPlayer() {
        BlockPos pos = new BlockPos(300, 64, 0);
        TreasureChestBlockEntity chest = treasureChest(pos, false);

        assertTrue(game.rightClick(alex, pos));
        LmcContainerRecord record = LmcSavedData.get(game.level).getRecord(pos);
        assertEquals("aether:chests/bronze", record.getLootTable().toString());
        assertEquals(77L, record.getLootTableSeed());
        assertEquals("aether_treasure", record.getCompatType());
        assertEquals("aether:bronze", record.getExtraMeta());
        assertEquals(27, record.getContainerSize());
        assertEquals("block.aether.treasure_chest", record.getDisplayName().getString());
        assertNull(chest.getLootTable());
        ((ChestMenu) alex.containerMenu).getContainer().clearContent();
        alex.closeContainer();

        assertTrue(game.rightClick(steve, pos));
        assertEquals(3, gems(steve));
        assertTrue(game.rightClick(alex, pos));
        assertEquals(0, gems(alex));
    }

    @Test
    void aetherLockedChestTakesKeyOfItsKindPerPlayer() {
        BlockPos pos = new BlockPos(302, 64, 0);
        treasureChest(pos, true);
        // Before aetherPerPlayerKeyUnlock is turned on, the key click is refused, no menu opens,
        // and the key stays at 2.
        ItemStack key = hold(alex, key("aether:bronze", 2));
        assertFalse(game.rightClick(alex, pos));
        assertEquals(2, key.getCount());
        assertNull(alex.containerMenu);

        ModConfig.COMMON.aetherPerPlayerKeyUnlock.set(true);
        // With unlocking on, an empty hand and a silver key are both refused and the silver key is
        // not taken. The bronze key is taken once and opens the chest.
        hold(alex, ItemStack.EMPTY);
        assertFalse(game.rightClick(alex, pos));
        ItemStack silver = hold(alex, key("aether:silver", 1));
        assertFalse(game.rightClick(alex, pos));
        assertEquals(1, silver.getCount());

        hold(alex, key);
        assertTrue(game.rightClick(alex, pos));
        assertEquals(1, key.getCount());
        assertEquals("You unlocked this treasure chest for yourself.", alex.messages.get(0).getString());
        assertEquals(3, gems(alex));
        hold(alex, ItemStack.EMPTY);
        assertTrue(game.rightClick(alex, pos));
        assertEquals(3, gems(alex));

        // Alex's unlock does not carry over to Steve. In creative mode (instabuild), Steve's key
        // opens the chest but its count stays at 1.
        assertFalse(game.rightClick(steve, pos));
        steve.getAbilities().instabuild = true;
        hold(steve, key);
        assertTrue(game.rightClick(steve, pos));
        assertEquals(1, key.getCount());
        assertEquals(3, gems(steve));
    }

    /**
     * Registers the frozen_chest table without attaching it to any block entity, so the three gems
     * found later come from the table under this id.
     */
    private BlockState frozenChest(BlockPos pos) {
        Block block = StandInGame.block("aquamirae:frozen_chest", new Block(HorizontalDirectionalBlock.FACING));
        BlockState state = block.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.EAST);
        game.level.setBlock(pos, state, 3);
        game.lootTable("aquamirae:chests/frozen_chest", 1, new ItemStack(gem, 3));
        return state;
    }

    /**
     * Shared mode: the single key is used up, no menu opens on that click, and the block turns
     * into a vanilla chest that keeps its EAST facing. Both players then roll their own gems from
     * it.
     */
    @Test
    void aquamiraeSharedKeyTurnsFrozenChestIntoChest() {
        BlockPos pos = new BlockPos(310, 64, 0);
        frozenChest(pos);
        assertFalse(game.rightClick(alex, pos));
        assertNull(LmcSavedData.get(game.level).getRecord(pos));

        ItemStack key = hold(alex, new ItemStack(StandInGame.item("aquamirae:frozen_key")));
        assertTrue(game.rightClick(alex, pos));
        assertTrue(key.isEmpty());
        assertNull(alex.containerMenu);
        BlockState chest = game.level.getBlockState(pos);
        assertSame(Blocks.CHEST, chest.getBlock());
        assertEquals(Direction.EAST, chest.getValue(ChestBlock.FACING));

        assertTrue(game.rightClick(alex, pos));
        assertEquals(3, gems(alex));
        assertTrue(game.rightClick(steve, pos));
        assertEquals(3, gems(steve));
    }

    /**
     * Per-player mode: the block stays frozen and Alex is marked unlocked and gets a menu on the
     * same click. Steve, holding no key, is refused.
     */
    @Test
    void aquamiraePerPlayerKeyKeepsFrozenChestAndUnlocksClicker() {
        ModConfig.COMMON.aquamiraePerPlayerKeyUnlock.set(true);
        BlockPos pos = new BlockPos(312, 64, 0);
        BlockState frozen = frozenChest(pos);
        ItemStack key = hold(alex, new ItemStack(StandInGame.item("aquamirae:frozen_key")));
        assertTrue(game.rightClick(alex, pos));
        assertTrue(key.isEmpty());
        assertEquals(frozen, game.level.getBlockState(pos));
        assertTrue(LmcSavedData.get(game.level).getRecord(pos).hasUnlocked(alex.getUUID()));
        assertEquals("You thawed this frozen chest for yourself.", alex.messages.get(0).getString());
        assertEquals(3, gems(alex));

        assertTrue(game.rightClick(alex, pos));
        assertEquals(3, gems(alex));
        assertFalse(game.rightClick(steve, pos));
        assertNull(steve.containerMenu);
    }
}

/*
 * Invokes the depositLootrBossChest handler of IBossLootBufferMixin by reflection, as a call to
 * Twilight Forest's depositDropsIntoChest would. The tests check whether a Naga's buffered drops
 * become an LmcContainerRecord at the chest position or are left to Twilight Forest. deposit
 * passes a cancellable CallbackInfo and runs the original depositDropsIntoChest only when the
 * handler did not cancel, returning whether it cancelled. open joins a new player beside the
 * position each time, and close shuts all menus after each test.
 */
package com.hp.lootrmorecompat.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;

import example.StandInGame;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import noobanidus.mods.lootr.common.api.LootrAPI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import twilightforest.config.TFConfig;
import twilightforest.entity.boss.IBossLootBuffer;

class TwilightBossChestTest {
    /**
     * Registers the twilightforest:naga entity type so the record's extra meta and table name can
     * be derived from it.
     */
    static final EntityType<Naga> NAGA = BuiltInRegistries.ENTITY_TYPE.register(
            ResourceLocation.fromNamespaceAndPath("twilightforest", "naga"), new EntityType<>(Naga::new));
    static final Item SCALE = StandInGame.item("twilightforest:naga_scale");
    static final Item PLATE = StandInGame.item("twilightforest:naga_chestplate");
    static final BlockState CHEST = Blocks.CHEST.defaultBlockState();

    @TempDir Path dir;
    StandInGame game;

    /**
     * Boss whose loot buffer is a fixed 27-slot list. setItem writes into drops, which the tests
     * inspect directly.
     */
    static final class Naga extends LivingEntity implements IBossLootBuffer {
        final NonNullList<ItemStack> drops = NonNullList.withSize(27, ItemStack.EMPTY);

        Naga(EntityType<Naga> type, Level level) {
            super(type, level);
        }

        @Override public NonNullList<ItemStack> getItemStacks() { return drops; }
    }

    @BeforeEach
    void boot() {
        game = new StandInGame(dir, "aether");
    }

    @AfterEach
    void close() {
        game.level.players().forEach(ServerPlayer::closeContainer);
    }

    private Naga boss(boolean withDrops) {
        Naga boss = NAGA.create(game.level);
        boss.setItem(0, withDrops ? new ItemStack(SCALE, 3) : ItemStack.EMPTY);
        return boss;
    }

    private boolean deposit(Naga boss, BlockPos pos) throws Exception {
        Method handler = IBossLootBufferMixin.class.getDeclaredMethod("lootrMoreCompat$depositLootrBossChest",
                LivingEntity.class, BlockState.class, BlockPos.class, ServerLevel.class, CallbackInfo.class);
        handler.setAccessible(true);
        CallbackInfo ci = new CallbackInfo("depositDropsIntoChest", true);
        handler.invoke(null, boss, CHEST, pos, game.level, ci);
        if (!ci.isCancelled()) {
            IBossLootBuffer.depositDropsIntoChest(boss, CHEST, pos, game.level);
        }
        return ci.isCancelled();
    }

    private LmcContainerRecord record(BlockPos pos) {
        return LmcSavedData.get(game.level).getRecord(pos);
    }

    private Container open(String name, BlockPos pos) {
        ServerPlayer player = game.join(name, pos.getX() + 0.5, 63, 2.5, 180, 0);
        assertTrue(game.rightClick(player, pos));
        return ((ChestMenu) player.containerMenu).getContainer();
    }

    private static int count(Container inv, Item item) {
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            n += inv.getItem(i).getItem() == item ? inv.getItem(i).getCount() : 0;
        }
        return n;
    }

    /**
     * With reroll off, the chest block entity stays empty and the boss buffer is emptied. The
     * three scales are kept as the record's fallback items, so Steve still sees 3 after Alex took
     * all 3.
     */
    @Test
    void bossChestKeepsDropsAndCopiesThemPerPlayer() throws Exception {
        ModConfig.COMMON.twilightBossRerollPerPlayer.set(false);
        Naga boss = boss(true);
        BlockPos pos = new BlockPos(500, 64, 0);
        assertTrue(deposit(boss, pos));
        assertTrue(((Container) game.level.getBlockEntity(pos)).isEmpty());
        assertTrue(boss.drops.get(0).isEmpty());
        LmcContainerRecord record = record(pos);
        assertEquals("twilight_boss", record.getCompatType());
        assertEquals("twilightforest:entities/naga", record.getLootTable().toString());
        assertEquals("twilightforest:naga", record.getExtraMeta());
        assertEquals("3 twilightforest:naga_scale", record.getFallbackItems().get(0).toString());

        open("Alex", pos).removeItem(0, 3);
        assertEquals("3 twilightforest:naga_scale", open("Steve", pos).getItem(0).toString());
    }

    /**
     * Alex opens before the naga table exists and gets the copied scales. After the table is
     * registered with count 2, Steve and Ann each get two plates and no scales.
     */
    @Test
    void rerollRollsBossTablePerPlayerElseCopiesDrops() throws Exception {
        BlockPos pos = new BlockPos(501, 64, 0);
        assertTrue(deposit(boss(true), pos));
        assertEquals(3, open("Alex", pos).getItem(0).getCount());
        game.lootTable("twilightforest:entities/naga", 2, new ItemStack(PLATE));
        for (String name : new String[] {"Steve", "Ann"}) {
            Container inv = open(name, pos);
            assertEquals(2, count(inv, PLATE), name);
            assertEquals(0, count(inv, SCALE), name);
        }
    }

    /**
     * A barrel at the position pushes the chest up one block, and the record is saved there rather
     * than at the barrel.
     */
    @Test
    void takenSpotSearchesUpwardElseDropsOnGround() throws Exception {
        BlockState barrel = new BarrelBlock().defaultBlockState();
        BlockPos pos = new BlockPos(502, 64, 0);
        game.level.setBlock(pos, barrel, 3);
        assertTrue(deposit(boss(true), pos));
        assertNull(record(pos));
        assertTrue(game.level.getBlockState(pos.above()).is(Blocks.CHEST));
        assertEquals(3, record(pos.above()).getFallbackItems().get(0).getCount());

        // At y 319 no spot above is found, so the scales go to level.drops and the buffer is still
        // emptied, with the call still cancelled.
        BlockPos top = new BlockPos(503, 319, 0);
        game.level.setBlock(top, barrel, 3);
        Naga boss = boss(true);
        assertTrue(deposit(boss, top));
        assertNull(record(top));
        assertEquals("[3 twilightforest:naga_scale]", game.level.drops.toString());
        assertTrue(boss.drops.get(0).isEmpty());
    }

    /**
     * Case 0 turns the mod's boss chest off, case 1 turns Twilight Forest's boss drop chests off,
     * case 2 disables Lootr, and case 3 uses a boss with no drops. Every case leaves no record,
     * and the original method fills slot 0 with 3 scales, or 0 for case 3. The finally block
     * restores the static flags that other tests read.
     */
    @Test
    void declinedDepositIsLeftToTwilightForest() throws Exception {
        boolean tfChests = TFConfig.bossDropChests;
        try {
            for (int i = 0; i < 4; i++) {
                ModConfig.COMMON.enableTwilightBossChest.set(i != 0);
                TFConfig.bossDropChests = i != 1;
                LootrAPI.disabled = i == 2;
                BlockPos pos = new BlockPos(510 + i, 64, 0);
                assertFalse(deposit(boss(i != 3), pos), "case " + i);
                assertNull(record(pos));
                assertEquals(i != 3 ? 3 : 0, ((Container) game.level.getBlockEntity(pos)).getItem(0).getCount());
            }
        } finally {
            TFConfig.bossDropChests = tfChests;
            LootrAPI.disabled = false;
        }
    }
}

/*
 * Tests the /lmc commands, break protection and saving records through a restart. A crate at POS
 * gets a one-roll table of three gems. BESIDE gets a crate with no table, so it is never tracked
 * and serves for the "not tracked" answers. Alex and Steve look north at POS and Bob at BESIDE.
 * said reduces a command run to its first success text or to "fail: " and the first failure.
 */
package com.hp.lootrmorecompat.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.network.SyncCompatContainersPayload;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import example.StandInGame;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Breaking tracked containers, /lmc, saved records. */
class CommandsBreakPersistenceTest {
    private static final ChestBlock CRATE = StandInGame.block("cmdtest:crate", new ChestBlock());
    private static final Item GEM = StandInGame.item("cmdtest:gem");
    private static final BlockPos POS = new BlockPos(600, 64, 0);
    private static final BlockPos BESIDE = new BlockPos(601, 64, 0);

    @TempDir
    Path dir;
    private StandInGame game;
    private ServerPlayer alex, steve, bob;

    @BeforeEach
    void boot() {
        game = new StandInGame(dir, "aether");
        alex = game.join("Alex", 600.5, 63, 2.5, 180, 0);
        steve = game.join("Steve", 600.5, 63, 2.5, 180, 0);
        bob = game.join("Bob", 601.5, 63, 2.5, 180, 0);
        // Placed in every test without a loot table, so no click on it ever creates a record.
        game.level.setBlock(BESIDE, CRATE.defaultBlockState(), 3);
    }

    private void crate() {
        game.level.setBlock(POS, CRATE.defaultBlockState(), 3);
        ((ChestBlockEntity) game.level.getBlockEntity(POS)).setLootTable(
                game.lootTable("cmdtest:chests/crate", 1, new ItemStack(GEM, 3)), 5L);
    }

    private String said(ServerPlayer player, int perm, String line) throws CommandSyntaxException {
        CommandSourceStack source = game.command(player, perm, line);
        return source.successes.isEmpty() ? "fail: " + source.failures.get(0) : source.successes.get(0).getString();
    }

    private static Container loot(ServerPlayer player) {
        return ((ChestMenu) player.containerMenu).getContainer();
    }

    @Test
    void infoAnswersEachCase() throws CommandSyntaxException {
        crate();
        assertTrue(game.rightClick(alex, POS));
        alex.closeContainer();

        String info = "Container at 600, 64, 0: type universal, loot table cmdtest:chests/crate, opened by 1 player(s), opened by you: ";
        assertEquals(info + "true", said(alex, 0, "lmc info"));
        assertEquals(info + "false", said(steve, 0, "lootrmorecompat info"));
        assertEquals("The block at 601, 64, 0 is not a tracked loot container.", said(bob, 0, "lmc info"));
        // A pitch of -90 looks straight up, away from the crate.
        alex.setRot(180, -90);
        assertEquals("fail: Look at a container within 8 blocks.", said(alex, 0, "lmc info"));
        assertEquals("fail: Only a player can run this command.", said(null, 4, "lmc info"));
        assertEquals("fail: Only a player can run this command.", said(null, 4, "lmc reset"));
    }

    @Test
    void resetRerollsAndClosesMenuListIsPerDimension() throws CommandSyntaxException {
        crate();
        assertTrue(game.rightClick(alex, POS));
        loot(alex).clearContent();
        alex.closeContainer();
        assertTrue(game.rightClick(steve, POS));
        var record = LmcSavedData.get(game.level).getRecord(POS);

        // Below permission 2, reset and list fail with a syntax exception rather than a failure
        // message.
        assertThrows(CommandSyntaxException.class, () -> game.command(alex, 1, "lmc reset"));
        assertThrows(CommandSyntaxException.class, () -> game.command(alex, 1, "lmc list"));
        assertEquals("The container at 600, 64, 0 has fresh loot for every player.", said(alex, 2, "lmc reset"));
        // Reset empties the openers of the same record object fetched earlier.
        assertTrue(record.getOpeners().isEmpty());
        game.tick();
        // Steve's open menu closes on the next tick after the reset.
        assertNull(steve.containerMenu);
        assertTrue(game.rightClick(alex, POS));
        // Alex emptied his loot before the reset, so a non-empty inventory shows it was rolled
        // again.
        assertFalse(loot(alex).isEmpty());
        alex.closeContainer();
        assertEquals("fail: The block at 601, 64, 0 is not a tracked loot container.", said(bob, 2, "lmc reset"));

        ServerLevel other = new ServerLevel(game.server,
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse("cmdtest:other")), new HashMap<>());
        // The same record is placed in a second dimension, yet list run from the overworld counts
        // only its own level's single container.
        LmcSavedData.get(other).putRecord(new BlockPos(610, 64, 0), record);
        assertEquals("minecraft:overworld holds 1 tracked loot container(s).", said(null, 2, "lmc list"));
    }

    @Test
    void breakNeedsSneakOrCreativeUnlessUnprotected() {
        crate();
        assertTrue(game.rightClick(steve, POS));
        LmcSavedData data = LmcSavedData.get(game.level);

        assertFalse(game.breakBlock(alex, POS));
        // The refusal sends the breaker a chat message and keeps the record.
        assertEquals("Sneak to break this loot container.", alex.messages.get(0).getString());
        assertTrue(data.hasRecord(POS));
        alex.setShiftKeyDown(true);
        assertTrue(game.breakBlock(alex, POS));
        assertFalse(data.hasRecord(POS));
        // A sneaking break removes the record and sends the breaker the position in the removed
        // list.
        assertEquals(List.of(POS), ((SyncCompatContainersPayload) alex.received.get(alex.received.size() - 1)).removed());

        crate();
        // Clears the earlier sounds so the next check sees only the new crate's open sound.
        game.level.sounds.clear();
        assertTrue(game.rightClick(alex, POS));
        assertEquals(List.of(SoundEvents.CHEST_OPEN), game.level.sounds);
        alex.closeContainer();
        steve.getAbilities().instabuild = true;
        // Creative (instabuild) breaking works without sneaking.
        assertTrue(game.breakBlock(steve, POS));
        assertFalse(data.hasRecord(POS));
        steve.closeContainer();

        ModConfig.COMMON.protectCompatContainersFromBreak.set(false);
        crate();
        assertTrue(game.rightClick(alex, POS));
        alex.closeContainer();
        assertTrue(game.breakBlock(bob, POS));
        assertFalse(data.hasRecord(POS));
    }

    @Test
    void recordsSurviveSaveAndReload() {
        crate();
        assertTrue(game.rightClick(alex, POS));
        alex.closeContainer();
        UUID id = UUID.randomUUID();
        Component name = Component.translatable("lootr_more_compat.container.twilight_boss", Component.literal("Naga"))
                .withStyle(ChatFormatting.GOLD);
        // The seed 1L << 40 lies beyond int range, and the far position has negative y and z, so
        // the round trip must keep 64-bit and signed values.
        LmcContainerRecord full = new LmcContainerRecord(id, ResourceLocation.tryParse("cmdtest:boss"), 1L << 40, "twilight_boss",
                "twilightforest:naga", 18, name, List.of(ItemStack.EMPTY, new ItemStack(GEM, 7)));
        full.markOpened(alex.getUUID());
        full.markOpened(steve.getUUID());
        full.markUnlocked(steve.getUUID());
        BlockPos far = new BlockPos(699, -60, -1234);
        LmcSavedData.get(game.level).putRecord(far, full);
        // The null table and null display name must come back as null, not as defaults.
        LmcSavedData.get(game.level).putRecord(BESIDE, new LmcContainerRecord(id, null, 0L, "break_loot", null, 9, null, null));

        game.restart();
        LmcSavedData data = LmcSavedData.get(game.level);
        // The crate claimed through a click keeps its single opener across the restart.
        assertEquals(Set.of(alex.getUUID()), data.getRecord(POS).getOpeners());
        var back = data.getRecord(far);
        assertEquals(List.of(id, full.getLootTable(), 1L << 40, "twilight_boss", "twilightforest:naga", 18, name, full.getFallbackItems().toString(),
                Set.of(alex.getUUID(), steve.getUUID()), Set.of(steve.getUUID())),
                List.of(back.getLootrId(), back.getLootTable(), back.getLootTableSeed(), back.getCompatType(), back.getExtraMeta(),
                        back.getContainerSize(), back.getDisplayName(), back.getFallbackItems().toString(), back.getOpeners(),
                        back.getUnlockedPlayers()));
        assertNull(data.getRecord(BESIDE).getLootTable());
        assertNull(data.getRecord(BESIDE).getDisplayName());
    }
}

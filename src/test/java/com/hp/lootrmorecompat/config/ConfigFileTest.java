/*
 * Writes a TOML file under config/ in the temp directory before StandInGame starts, then checks
 * through clicks and ModConfig.CLIENT which file values take effect. boot must run first: it
 * writes the file, starts the game, and places a crate with a loot table plus sealed, open and
 * ancient vases at fixed positions. click asserts the click result, closes any menu and returns
 * the saved record. After each test, both specs are given a null config so file values from one
 * test do not stay attached.
 */
package com.hp.lootrmorecompat.config;

import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;

import example.StandInGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ConfigFileTest {
    private static final BooleanProperty SEALED = BooleanProperty.create("sealed");
    private static final ChestBlock CRATE = StandInGame.block("h4mod:crate", new ChestBlock());
    private static final Block VASE = StandInGame.block("h4mod:vase", new Block(SEALED));
    private static final Block ANCIENT = StandInGame.block("deeperdarker:ancient_vase",
            new Block(BooleanProperty.create("safe")));
    private static final BlockPos CHEST = new BlockPos(100, 64, 0);
    private static final BlockPos SEALED_VASE = new BlockPos(101, 64, 0);
    private static final BlockPos OPEN_VASE = new BlockPos(102, 64, 0);
    private static final BlockPos ANCIENT_VASE = new BlockPos(103, 64, 0);

    @TempDir
    Path dir;
    private StandInGame game;
    private ServerPlayer player;
    private ChestBlockEntity chest;

    @AfterEach
    void resetConfigs() {
        ModConfig.COMMON_SPEC.acceptConfig(null);
        ModConfig.CLIENT_SPEC.acceptConfig(null);
    }

    /**
     * type picks the file name, lootr_more_compat-common.toml or lootr_more_compat-client.toml.
     */
    private void boot(String type, String toml) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/lootr_more_compat-" + type + ".toml"), toml);
        game = new StandInGame(dir, "aether");
        player = game.join("Alex", 100.5, 63, 2.5, 180, 0);
        game.level.setBlock(CHEST, CRATE.defaultBlockState(), 3);
        chest = (ChestBlockEntity) game.level.getBlockEntity(CHEST);
        chest.setLootTable(game.lootTable("h4mod:chests/crate", 1, new ItemStack(StandInGame.item("h4mod:gem"))), 7L);
        game.level.setBlock(SEALED_VASE, VASE.defaultBlockState().setValue(SEALED, true), 3);
        game.level.setBlock(OPEN_VASE, VASE.defaultBlockState(), 3);
        game.level.setBlock(ANCIENT_VASE, ANCIENT.defaultBlockState(), 3);
    }

    /**
     * The position is included in the assertion message so a failure names which block misbehaved.
     */
    private LmcContainerRecord click(BlockPos pos, boolean taken) {
        assertEquals(taken, game.rightClick(player, pos), pos.toShortString());
        player.closeContainer();
        return LmcSavedData.get(game.level).getRecord(pos);
    }

    /**
     * With universal containers off, the crate keeps its own table. The custom entry only claims
     * the vase whose state is sealed=true, and the ancient vase is no longer claimed once the file
     * sets this list.
     */
    @Test
    void commonFileSettingsAreInForce() throws IOException {
        boot("common", """
                [universal]
                enableUniversalModdedContainers = false
                [break_loot_blocks]
                customBreakLootBlocks = ["h4mod:vase|sealed=true|h4mod:blocks/vase"]
                """);
        assertNull(click(CHEST, false));
        assertEquals("h4mod:chests/crate", chest.getLootTable().location().toString());
        LmcContainerRecord vase = click(SEALED_VASE, true);
        assertEquals("h4mod:blocks/vase", vase.getLootTable().toString());
        assertEquals(LmcContainerRecord.TYPE_BREAK_LOOT, vase.getCompatType());
        assertNull(click(OPEN_VASE, false));
        assertNull(click(ANCIENT_VASE, false));
    }

    /**
     * A number for a boolean is ignored, so the crate is still claimed as universal. A blank entry
     * in either list makes the whole list be ignored: h4mod is not blacklisted, the sealed vase is
     * not claimed, and the ancient vase is claimed from the default list.
     */
    @Test
    void invalidOrMistypedValuesKeepTheirDefaults() throws IOException {
        boot("common", """
                [universal]
                enableUniversalModdedContainers = 1
                blacklistedMods = ["h4mod", " "]
                [break_loot_blocks]
                customBreakLootBlocks = ["h4mod:vase||h4mod:blocks/vase", ""]
                """);
        assertEquals(LmcContainerRecord.TYPE_UNIVERSAL, click(CHEST, true).getCompatType());
        assertNull(chest.getLootTable());
        assertNull(click(SEALED_VASE, false));
        assertEquals("deeperdarker:blocks/ancient_vase", click(ANCIENT_VASE, true).getLootTable().toString());
    }

    /**
     * Each pair is {file value, expected}. 200 and 3 fall back to 12, while the bounds 100 and 4
     * are kept, so the range is 4 to 100 inclusive. The boolean false is accepted in every round.
     */
    @Test
    void clientIntervalOutside4To100KeepsDefault() throws IOException {
        for (int[] c : new int[][] {{200, 12}, {100, 100}, {4, 4}, {3, 12}}) {
            boot("client", "[visuals]\nenableUnopenedParticles = false\nparticleIntervalTicks = " + c[0] + "\n");
            assertFalse(ModConfig.CLIENT.enableUnopenedParticles.get());
            assertEquals(c[1], ModConfig.CLIENT.particleIntervalTicks.get(), "file value " + c[0]);
        }
    }
}

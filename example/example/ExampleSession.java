package example;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * A short session in the stand-in game: two players loot the same modded chest, an operator asks the
 * mod about it, and a careless break is refused. Game files go to ./run (config: run/config).
 */
public final class ExampleSession {
    private ExampleSession() {}

    public static void main(String[] args) throws Exception {
        StandInGame game = new StandInGame(Path.of("run"));
        ChestBlock crateBlock = StandInGame.block("dungeonmod:loot_crate", new ChestBlock());
        BlockPos crate = new BlockPos(0, 64, 0);
        game.level.setBlock(crate, crateBlock.defaultBlockState(), 3);
        ((ChestBlockEntity) game.level.getBlockEntity(crate)).setLootTable(game.lootTable("dungeonmod:chests/crate", 3,
                new ItemStack(StandInGame.item("dungeonmod:ruby"), 2),
                new ItemStack(StandInGame.item("dungeonmod:old_map")),
                new ItemStack(StandInGame.item("dungeonmod:iron_coin"), 5)), 45L);
        System.out.println("A dungeonmod:loot_crate with loot table dungeonmod:chests/crate stands at " + crate.toShortString());

        // Both stand two blocks south of the crate, looking north at it. Alex empties his loot; then
        // Steve finds his own untouched, and Alex finds his as he left it.
        ServerPlayer alex = game.join("Alex", 0.5, 63.0, 2.5, 180, 0);
        ServerPlayer steve = game.join("Steve", 0.5, 63.0, 2.5, 180, 0);
        for (ServerPlayer player : new ServerPlayer[] {alex, steve, alex}) {
            boolean taken = game.rightClick(player, crate);
            System.out.println(player.getName().getString() + " right-clicks the crate; opened per player by the mod: " + taken);
            Container loot = ((ChestMenu) player.containerMenu).getContainer();
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < loot.getContainerSize(); i++) {
                if (!loot.getItem(i).isEmpty()) {
                    items.append(" [slot ").append(i).append(": ").append(loot.getItem(i)).append(']');
                }
            }
            System.out.println("  " + player.getName().getString() + " sees:" + (items.length() == 0 ? " nothing" : items));
            if (player == alex) {
                loot.clearContent();
            }
            player.closeContainer();
        }

        print("Alex: /lmc info", game.command(alex, 0, "lmc info"));
        print("Alex (operator): /lmc list", game.command(alex, 2, "lmc list"));

        boolean broken = game.breakBlock(steve, crate);
        System.out.println("Steve breaks the crate without sneaking; broken: " + broken);
        for (Component message : steve.messages) {
            System.out.println("  Steve is told: " + message.getString());
        }
    }

    private static void print(String what, CommandSourceStack source) {
        System.out.println(what);
        source.successes.forEach(c -> System.out.println("  " + c.getString()));
        source.failures.forEach(c -> System.out.println("  (failed) " + c.getString()));
    }
}

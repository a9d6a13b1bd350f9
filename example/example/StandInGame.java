package example;

import com.hp.lootrmorecompat.LootrMoreCompat;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in host: the loader's and the game's part around the mod, and no more. It constructs the mod
 * as the loader does and runs an overworld of the stand-in game, posting the events a player's
 * clicks, breaks and commands raise.
 */
public final class StandInGame {
    public final MinecraftServer server = new MinecraftServer();
    public final IEventBus modBus = BusBuilder.builder().build();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Map<String, CompoundTag> dataFiles = new HashMap<>();
    public ServerLevel level;

    /** Starts a game whose config folder is gameDir/config, with these other mods loaded. */
    public StandInGame(Path gameDir, String... loadedMods) {
        ModList.get().markLoaded(loadedMods);
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        String modId = LootrMoreCompat.class.getAnnotation(Mod.class).value();
        new LootrMoreCompat(modBus, new ModContainer(modId, gameDir.resolve("config")));
        modBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        level = new ServerLevel(server, Level.OVERWORLD, dataFiles);
    }

    public static <T extends Block> T block(String id, T block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.tryParse(id), block);
    }

    public static Item item(String id) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.tryParse(id), new Item());
    }

    /** Registers a loot table of that many rolls over the entries. */
    public ResourceKey<LootTable> lootTable(String id, int rolls, ItemStack... entries) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.tryParse(id));
        server.reloadableRegistries().register(key, new LootTable(rolls, List.of(entries)));
        return key;
    }

    /** A player joining at a place, looking the given way (yaw 180 looks north). */
    public ServerPlayer join(String name, double x, double y, double z, float yRot, float xRot) {
        ServerPlayer player = new ServerPlayer(level, name);
        player.setPos(x, y, z);
        player.setRot(yRot, xRot);
        return player;
    }

    /** A right click with the main hand; true when the mod took it, so the block's own use does not run. */
    public boolean rightClick(ServerPlayer player, BlockPos pos) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos)).isCanceled();
    }

    /** A player breaking a block: it goes unless the break event is cancelled. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, player)).isCanceled()) {
            return false;
        }
        return level.removeBlock(pos, false);
    }

    /** Runs a command line as the player (null: the console) at a permission level; the source keeps what it was told. */
    public CommandSourceStack command(@Nullable ServerPlayer player, int permission, String line) throws CommandSyntaxException {
        CommandSourceStack source = new CommandSourceStack(level, player, permission);
        commands.execute(line, source);
        return source;
    }

    /** One game tick: the server's players, then the client. */
    public void tick() {
        level.players().forEach(ServerPlayer::tick);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Saves the level's data, then starts the level anew from what was saved. */
    public void restart() {
        level.getDataStorage().save();
        level = new ServerLevel(server, Level.OVERWORLD, dataFiles);
    }
}

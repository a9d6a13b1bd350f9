package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's Blocks that the mod names. */
public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block CHEST = register("chest", new ChestBlock());
    /**
     * Chain here has no properties, unlike the game's axis and waterlogged ones.
     */
    public static final Block CHAIN = register("chain", new Block());

    private Blocks() {}

    private static Block register(String path, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(path), block);
    }
}

package net.minecraft.world.level.storage.loot.parameters;

/** Stand-in for Minecraft's LootContextParamSets. */
public final class LootContextParamSets {
    /**
     * Names only, while the game's sets also list required and optional parameters.
     */
    public static final LootContextParamSet CHEST = new LootContextParamSet("chest");
    public static final LootContextParamSet GIFT = new LootContextParamSet("gift");
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block");
    public static final LootContextParamSet ENTITY = new LootContextParamSet("entity");

    private LootContextParamSets() {}
}

package twilightforest.config;

/** Stand-in for Twilight Forest's config: whether bosses drop their loot in chests. */
public final class TFConfig {
    public static boolean bossDropChests = true;

    private TFConfig() {}
}

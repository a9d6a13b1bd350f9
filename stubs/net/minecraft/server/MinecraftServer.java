package net.minecraft.server;

/** Stand-in for Minecraft's server: its loot tables and advancements, which the host fills. */
public class MinecraftServer {
    private final ReloadableServerRegistries reloadableRegistries = new ReloadableServerRegistries();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public ReloadableServerRegistries reloadableRegistries() { return reloadableRegistries; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
}

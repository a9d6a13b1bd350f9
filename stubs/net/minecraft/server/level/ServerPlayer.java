package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's ServerPlayer: a player in a server level, with the payloads sent to its client. */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final List<CustomPacketPayload> received = new ArrayList<>();
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    /** Joins the level. */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.server = level.getServer();
        level.players().add(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public PlayerAdvancements getAdvancements() { return advancements; }

    /** A menu that is no longer valid closes. */
    public void tick() {
        if (containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        serverLevel().players().remove(this);
        setLevel(level);
        level.players().add(this);
        setPos(x, y, z);
        setRot(yRot, xRot);
    }
}

/*
 * Draws rising END_ROD particles above nearby tracked containers that ClientCompatCache does not
 * mark as opened, once every configured number of ticks. The cache is emptied on logout and when
 * the client player is cloned. The tick counter is reset on logout.
 */
package com.hp.lootrmorecompat.client;

import com.hp.lootrmorecompat.config.ModConfig;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public final class ClientParticleHandler {
    /**
     * Counts ticks since the last particle burst. It is shared across calls.
     */
    private static int tickCounter = 0;

    private ClientParticleHandler() {}

    public static void onClientTick(ClientTickEvent.Post event) {
        if (!ModConfig.CLIENT.enableUnopenedParticles.get()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        LocalPlayer player = mc.player;
        if (level == null || player == null || mc.isPaused()) {
            return;
        }

        int interval = ModConfig.CLIENT.particleIntervalTicks.get();
        // Fires once per interval: with interval 10, the tenth tick brings the counter to 10,
        // passes the check, and resets it to 0. An interval of 0 or 1 fires every tick.
        if (++tickCounter < interval) {
            return;
        }
        tickCounter = 0;

        BlockPos playerPos = player.blockPosition();
        for (Map.Entry<BlockPos, Boolean> entry : ClientCompatCache.getAll().entrySet()) {
            // Only entries explicitly marked true are skipped; false entries get particles.
            if (Boolean.TRUE.equals(entry.getValue())) {
                continue;
            }
            BlockPos pos = entry.getKey();
            double dx = pos.getX() - playerPos.getX();
            double dy = pos.getY() - playerPos.getY();
            double dz = pos.getZ() - playerPos.getZ();
            // Squared distance avoids a square root. An offset of (20, 0, 15) gives 625, above
            // 576, so that container is skipped.
            if ((dx * dx + dy * dy + dz * dz) > 24.0D * 24.0D) {
                continue;
            }
            if (!level.isLoaded(pos)) {
                continue;
            }
            // Places each particle over the middle half of the block's top face, from y+0.95 to
            // y+1.15, drifting slowly upward.
            double x = pos.getX() + 0.25D + level.random.nextDouble() * 0.5D;
            double y = pos.getY() + 0.95D + level.random.nextDouble() * 0.2D;
            double z = pos.getZ() + 0.25D + level.random.nextDouble() * 0.5D;
            level.addParticle(ParticleTypes.END_ROD, x, y, z, 0.0D, 0.025D, 0.0D);
        }
    }

    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientCompatCache.clear();
        tickCounter = 0;
    }

    public static void onClone(ClientPlayerNetworkEvent.Clone event) {
        // Only the cache is cleared here; tickCounter keeps its count.
        ClientCompatCache.clear();
    }
}

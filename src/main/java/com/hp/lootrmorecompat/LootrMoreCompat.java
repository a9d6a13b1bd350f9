/*
 * Serves as the mod entry point. The constructor registers the common and client config specs,
 * hooks networking registration onto the mod bus, and attaches right-click, block-break,
 * chunk-watch and command listeners to the game event bus. The particle, logout and clone
 * listeners are registered only when running on the client distribution, so a dedicated server
 * does not add them. Last, it logs which of a fixed list of optional mod ids are loaded.
 */
package com.hp.lootrmorecompat;

import com.hp.lootrmorecompat.client.ClientParticleHandler;
import com.hp.lootrmorecompat.command.LmcCommands;
import com.hp.lootrmorecompat.event.CommonEvents;
import com.hp.lootrmorecompat.network.ModNetworking;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(LootrMoreCompat.MOD_ID)
public final class LootrMoreCompat {
    public static final String MOD_ID = "lootr_more_compat";
    public static final Logger LOGGER = LogUtils.getLogger();

    public LootrMoreCompat(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, com.hp.lootrmorecompat.config.ModConfig.COMMON_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, com.hp.lootrmorecompat.config.ModConfig.CLIENT_SPEC);

        modEventBus.addListener(ModNetworking::register);
        // The right-click listener takes its priority from CommonEvents, so its ordering against
        // other mods' handlers is decided there.
        NeoForge.EVENT_BUS.addListener(CommonEvents.rightClickPriority(), CommonEvents::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(CommonEvents::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(CommonEvents::onChunkWatch);
        NeoForge.EVENT_BUS.addListener(LmcCommands::register);

        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForge.EVENT_BUS.addListener(ClientParticleHandler::onClientTick);
            NeoForge.EVENT_BUS.addListener(ClientParticleHandler::onLoggingOut);
            NeoForge.EVENT_BUS.addListener(ClientParticleHandler::onClone);
        }

        logDetectedCompatMods();
    }

    /**
     * Only reports presence; the list is logged and nothing else reads it. With only aether and
     * quark loaded, the log shows [aether, quark], in array order.
     */
    private static void logDetectedCompatMods() {
        String[] knownMods = {
            "aether", "twilightforest", "aquamirae", "confluence", "iceandfire",
            "deeperdarker", "supplementaries", "alexscaves", "undergarden", "blue_skies",
            "ars_nouveau", "betterend", "betternether", "quark", "cobblemon"
        };
        List<String> detected = new ArrayList<>();
        for (String id : knownMods) {
            if (ModList.get().isLoaded(id)) {
                detected.add(id);
            }
        }
        LOGGER.info("Lootr More Compat initialized; detected optional compat mods: {}", detected);
    }
}

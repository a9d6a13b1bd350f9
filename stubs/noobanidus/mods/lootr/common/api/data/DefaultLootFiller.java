/*
 * Each call rolls the container's stored loot table at its block centre with its stored seed,
 * passing the player as this entity.
 */
package noobanidus.mods.lootr.common.api.data;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Lootr's DefaultLootFiller: rolls the container's loot table with its seed. */
public final class DefaultLootFiller implements LootFiller {
    private static final DefaultLootFiller INSTANCE = new DefaultLootFiller();

    public static DefaultLootFiller getInstance() {
        return INSTANCE;
    }

    @Override
    public void unpackLootTable(ILootrInfoProvider provider, Player player, Container container) {
        ServerLevel level = (ServerLevel) player.level();
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(provider.pos()))
                .withOptionalParameter(LootContextParams.THIS_ENTITY, player)
                .create(LootContextParamSets.CHEST);
        level.getServer().reloadableRegistries().getLootTable(provider.lootTable()).fill(container, params, provider.seed());
    }
}

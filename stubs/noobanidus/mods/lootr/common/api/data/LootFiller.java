package noobanidus.mods.lootr.common.api.data;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Lootr's LootFiller: fills a player's new inventory. */
@FunctionalInterface
public interface LootFiller {
    void unpackLootTable(ILootrInfoProvider provider, Player player, Container container);
}

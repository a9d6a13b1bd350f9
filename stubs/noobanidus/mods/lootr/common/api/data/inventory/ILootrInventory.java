package noobanidus.mods.lootr.common.api.data.inventory;

import net.minecraft.world.Container;

/** Stand-in for Lootr's ILootrInventory: one player's inventory of one container. */
public interface ILootrInventory extends Container {
}

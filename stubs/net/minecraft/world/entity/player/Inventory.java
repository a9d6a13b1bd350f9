package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's player Inventory, handed to menus. */
public class Inventory {
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }
}

package net.minecraft.world.inventory;

/** Stand-in for Minecraft's MenuType (the generic chest menus). */
public final class MenuType<T extends AbstractContainerMenu> {
    /**
     * Minecraft's menu types each carry a menu factory and are registered, but these carry
     * neither.
     */
    public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x2 = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x4 = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x5 = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>();
}

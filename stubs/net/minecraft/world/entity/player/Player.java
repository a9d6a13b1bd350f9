package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's Player: a named player with abilities, an open menu and the messages shown to it. */
public abstract class Player extends LivingEntity {
    private static int nextContainerId = 1;

    private final String name;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    /** The open menu; null while none is. */
    @Nullable
    public AbstractContainerMenu containerMenu;
    /** Chat and action-bar messages, in the order shown. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(null, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Abilities getAbilities() { return abilities; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public float getLuck() { return 0.0F; }
    @Override public Component getName() { return Component.literal(name); }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** Within the 4.5-block reach plus extra, from the eyes to the block's centre. */
    public boolean canInteractWithBlock(BlockPos pos, double extra) {
        double reach = 4.5 + extra;
        return getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) < reach * reach;
    }

    public void openMenu(@Nullable MenuProvider provider) {
        closeContainer();
        if (provider != null) {
            containerMenu = provider.createMenu(nextContainerId++, inventory, this);
        }
    }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        containerMenu = null;
        if (menu != null) {
            menu.removed(this);
        }
    }
}

package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's CriteriaTriggers that the mod fires; each keeps what fired it. */
public final class CriteriaTriggers {
    public static final Trigger ITEM_USED_ON_BLOCK = new Trigger();
    public static final Trigger DEFAULT_BLOCK_USE = new Trigger();

    private CriteriaTriggers() {}

    public static final class Trigger {
        public final List<Fired> fired = new ArrayList<>();

        public record Fired(ServerPlayer player, BlockPos pos, @Nullable ItemStack stack) {}

        /**
         * In this stub a trigger only records the call, where Minecraft's triggers test players'
         * advancement criteria and may award them.
         */
        public void trigger(ServerPlayer player, BlockPos pos) {
            fired.add(new Fired(player, pos, null));
        }

        public void trigger(ServerPlayer player, BlockPos pos, ItemStack stack) {
            fired.add(new Fired(player, pos, stack.copy()));
        }
    }
}

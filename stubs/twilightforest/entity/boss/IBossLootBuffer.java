package twilightforest.entity.boss;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Twilight Forest's IBossLootBuffer: a boss's 27 buffered drops, put in a chest when it dies. */
public interface IBossLootBuffer {
    int CONTAINER_SIZE = 27;

    NonNullList<ItemStack> getItemStacks();

    default ItemStack getItem(int slot) {
        return getItemStacks().get(slot);
    }

    default void setItem(int slot, ItemStack stack) {
        getItemStacks().set(slot, stack);
    }

    /** Places the chest and moves the buffered stacks into it. */
    static <T extends LivingEntity & IBossLootBuffer> void depositDropsIntoChest(T boss, BlockState chest, BlockPos pos, ServerLevel level) {
        level.setBlock(pos, chest, Block.UPDATE_CLIENTS);
        if (level.getBlockEntity(pos) instanceof Container container) {
            for (int i = 0; i < CONTAINER_SIZE; i++) {
                container.setItem(i, boss.getItem(i));
                boss.setItem(i, ItemStack.EMPTY);
            }
        }
        celebrateAt(boss, pos.getCenter(), level);
    }

    /** The boss's victory fanfare where its loot lands. */
    static void celebrateAt(LivingEntity boss, Vec3 pos, ServerLevel level) {
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}

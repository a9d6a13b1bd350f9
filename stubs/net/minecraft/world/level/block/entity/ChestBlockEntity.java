package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's ChestBlockEntity: 27 slots; the first opener and the last closer sound the lid. */
public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    private int openCount;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, 27);
    }

    @Override
    public void startOpen(Player player) {
        // Only the sound is made here, while the game also skips spectators and sends a block
        // event for the lid.
        if (openCount++ == 0) {
            playSound(SoundEvents.CHEST_OPEN);
        }
    }

    @Override
    public void stopOpen(Player player) {
        if (openCount > 0 && --openCount == 0) {
            playSound(SoundEvents.CHEST_CLOSE);
        }
    }

    private void playSound(SoundEvent sound) {
        if (level != null) {
            level.playSound(null, getBlockPos(), sound, SoundSource.BLOCKS);
        }
    }
}

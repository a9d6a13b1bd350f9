/*
 * Counts open menus for each dimension and block position, and turns the first open and the last
 * close into a sound plus, for blocks with the barrel OPEN property, a block-state change. onOpen
 * and onClose are meant to come in matching pairs. Every call also sends block event 1 carrying
 * the current count, the event id vanilla chests read as their viewer count. clearPosition drops a
 * count with no sound or event.
 */
package com.hp.lootrmorecompat.loot;

import com.hp.lootrmorecompat.compat.ConfluenceCompatHandler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tracks per-position open counts so that {@code blockEvent} updates and open/close sounds
 * match the vanilla chest lid animation (first open / last close).
 */
public final class LmcLidTracker {

    /**
     * Static map shared by all levels, from dimension and position to the number of current
     * viewers. Keys that reach zero are removed rather than stored, so a missing key means closed.
     */
    private static final Map<Key, Integer> OPEN_COUNTS = new HashMap<>();

    /**
     * Record key, so an equal dimension and position compare equal. Callers pass pos.immutable(),
     * so a mutable position the caller changes later cannot alter a stored key.
     */
    private record Key(ResourceKey<Level> dimension, BlockPos pos) {
    }

    private LmcLidTracker() {
    }

    public static void onOpen(ServerLevel level, BlockPos pos) {
        Key key = new Key(level.dimension(), pos.immutable());
        // Example: two players open the same spot. The first goes from 0 to 1, plays the open
        // sound and sets OPEN. The second goes from 1 to 2 and only sends the event with count 2.
        int before = OPEN_COUNTS.getOrDefault(key, 0);
        int after = before + 1;
        OPEN_COUNTS.put(key, after);

        BlockState state = level.getBlockState(pos);
        if (before == 0) {
            playSound(level, pos, state, true);
            updateBarrelOpenState(level, pos, state, true);
        }
        level.blockEvent(pos, state.getBlock(), 1, after);
    }

    public static void onClose(ServerLevel level, BlockPos pos) {
        Key key = new Key(level.dimension(), pos.immutable());
        int before = OPEN_COUNTS.getOrDefault(key, 0);
        // Clamped at zero, so a close with no matching open never stores a negative count. In that
        // case before is 0, no sound plays, and the event still reports 0.
        int after = Math.max(0, before - 1);
        if (after == 0) {
            OPEN_COUNTS.remove(key);
        } else {
            OPEN_COUNTS.put(key, after);
        }

        BlockState state = level.getBlockState(pos);
        // Only the step from one viewer to none closes the lid. For example, going from 2 to 1
        // just sends the event with count 1.
        if (before > 0 && after == 0) {
            playSound(level, pos, state, false);
            updateBarrelOpenState(level, pos, state, false);
        }
        level.blockEvent(pos, state.getBlock(), 1, after);
    }

    /**
     * Forgets the count without a sound, block update or event, so the next onOpen here is treated
     * as a first open.
     */
    public static void clearPosition(ServerLevel level, BlockPos pos) {
        OPEN_COUNTS.remove(new Key(level.dimension(), pos.immutable()));
    }

    private static void updateBarrelOpenState(ServerLevel level, BlockPos pos, BlockState state, boolean open) {
        // Writes only when the property exists and differs from the wanted value, which avoids a
        // needless setBlock with full update flags.
        if (state.hasProperty(BarrelBlock.OPEN)
                && state.getValue(BarrelBlock.OPEN) != open) {
            level.setBlock(pos, state.setValue(BarrelBlock.OPEN, open), Block.UPDATE_ALL);
        }
    }

    private static void playSound(ServerLevel level, BlockPos pos, BlockState state, boolean opening) {
        // Blocks accepted by isLostPaper get a page-turn sound on opening and nothing on closing.
        // Every other block falls through to the barrel or chest sounds; pitch is 0.95 to 1.05
        // here and 0.9 to 1.0 below.
        if (ConfluenceCompatHandler.isLostPaper(state)) {
            if (opening) {
                level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.7F,
                        level.random.nextFloat() * 0.1F + 0.95F);
            }
            return;
        }

        // A block counts as a barrel if it is a BarrelBlock or only carries the barrel OPEN
        // property.
        boolean barrel = state.getBlock() instanceof BarrelBlock || state.hasProperty(BarrelBlock.OPEN);
        SoundEvent sound;
        if (barrel) {
            sound = opening ? SoundEvents.BARREL_OPEN : SoundEvents.BARREL_CLOSE;
        } else {
            sound = opening ? SoundEvents.CHEST_OPEN : SoundEvents.CHEST_CLOSE;
        }
        level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                sound, SoundSource.BLOCKS, 0.5F, level.random.nextFloat() * 0.1F + 0.9F);
    }
}

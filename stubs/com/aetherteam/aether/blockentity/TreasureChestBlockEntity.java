package com.aetherteam.aether.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for The Aether's treasure chest: a 27-slot loot chest of a dungeon kind, maybe locked. */
public class TreasureChestBlockEntity extends RandomizableContainerBlockEntity {
    private final ResourceLocation kind;
    private final boolean locked;

    public TreasureChestBlockEntity(BlockPos pos, BlockState state, ResourceLocation kind, boolean locked) {
        super(pos, state, 27);
        this.kind = kind;
        this.locked = locked;
    }

    public ResourceLocation getKind() { return kind; }
    public boolean getLocked() { return locked; }
}

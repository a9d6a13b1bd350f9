package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Stand-in for Minecraft's BarrelBlock: an OPEN property and a 27-slot container. */
public class BarrelBlock extends Block {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    /**
     * Unlike the game's barrel there is no FACING property, so states carry only OPEN.
     */
    public BarrelBlock() {
        super(OPEN);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RandomizableContainerBlockEntity(pos, state, 27);
    }
}

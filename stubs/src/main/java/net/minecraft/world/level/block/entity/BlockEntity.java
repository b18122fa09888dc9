// Plain stand-in for Minecraft's BlockEntity, for running the mod here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected BlockEntity(BlockPos pos, BlockState state) {}

    /** Marks the block entity for saving; the stand-in saves nothing. */
    public void setChanged() {}
}

// Plain stand-in for Minecraft's SpawnPlacementTypes, for running the mod here.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    /** Room at the position and the one above, something solid below. */
    SpawnPlacementType ON_GROUND = (level, pos, type) -> level.getBlockState(pos.below()).blocksMotion()
            && !level.getBlockState(pos).blocksMotion() && !level.getBlockState(pos.above()).blocksMotion();
}

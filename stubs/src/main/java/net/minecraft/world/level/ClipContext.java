// Plain stand-in for Minecraft's ClipContext, for running the mod here.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    /** Stand-in plumbing: whether a ray under this context stops in a cell holding this state. */
    public boolean hits(BlockState state) {
        return block.hits(state) || fluid.hits(state.getFluidState());
    }

    public enum Block {
        COLLIDER, OUTLINE;

        boolean hits(BlockState state) {
            return switch (this) {
                case COLLIDER -> state.blocksMotion();
                case OUTLINE -> !state.isAir() && !state.liquid();
            };
        }
    }

    public enum Fluid {
        NONE;

        boolean hits(FluidState state) {
            return switch (this) {
                case NONE -> false;
            };
        }
    }
}

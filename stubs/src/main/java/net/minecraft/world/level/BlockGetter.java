// Plain stand-in for Minecraft's BlockGetter, for running the mod here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    /**
     * Walks the segment cell by cell (every block a full cube) and returns the first cell the
     * context counts as a hit, entered through the face it crossed; a miss ends at the segment's end.
     */
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = dx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx);
        double tDeltaY = dy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy);
        double tDeltaZ = dz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tMaxX = dx == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 - from.x : from.x - x) * tDeltaX);
        double tMaxY = dy == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 - from.y : from.y - y) * tDeltaY);
        double tMaxZ = dz == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 - from.z : from.z - z) * tDeltaZ);
        double t = 0;
        Direction face = nearest(-dx, -dy, -dz);
        boolean first = true;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(x, y, z);
            if (ctx.hits(getBlockState(pos))) {
                // Here the hit point is where the ray enters the cell, while Minecraft clips
                // against the block's actual shape.
                Vec3 at = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
                return new BlockHitResult(at, face, pos, first);
            }
            first = false;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX; tMaxX += tDeltaX; x += stepX; face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY; tMaxY += tDeltaY; y += stepY; face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ; tMaxZ += tDeltaZ; z += stepZ; face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        // Here a miss faces along the ray from start to end, while Minecraft's miss faces back
        // toward the start.
        return BlockHitResult.miss(to, nearest(dx, dy, dz), BlockPos.containing(to.x, to.y, to.z));
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}

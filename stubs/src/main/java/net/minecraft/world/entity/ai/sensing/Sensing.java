// Plain stand-in for Minecraft's Sensing, for running the mod here.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Line of sight: no solid block on the straight line between the two pairs of eyes. */
public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != mob.level()) return false;
        Vec3 from = mob.getEyePosition();
        Vec3 to = other.getEyePosition();
        double length = from.distanceTo(to);
        if (length > 128.0) return false;
        int steps = (int) Math.ceil(length / 0.25);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            BlockPos pos = new BlockPos((int) Math.floor(p.x), (int) Math.floor(p.y), (int) Math.floor(p.z));
            if (mob.level().getBlockState(pos).blocksMotion()) return false;
        }
        return true;
    }
}

// Plain stand-in for Minecraft's ProjectileUtil, for running the mod here.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** The entity in the box (matching the filter) whose slightly grown box the segment enters first. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter) {
        Entity best = null;
        Vec3 bestPoint = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : level.getEntitiesOfClass(Entity.class, box, e -> e != projectile && filter.test(e))) {
            AABB grown = entity.getBoundingBox().inflate(0.3);
            Vec3 point;
            if (grown.contains(from)) {
                point = from;
            } else {
                Optional<Vec3> clip = grown.clip(from, to);
                if (clip.isEmpty()) continue;
                point = clip.get();
            }
            double d = from.distanceToSqr(point);
            if (d < bestDistance) {
                bestDistance = d;
                best = entity;
                bestPoint = point;
            }
        }
        return best == null ? null : new EntityHitResult(best, bestPoint);
    }
}

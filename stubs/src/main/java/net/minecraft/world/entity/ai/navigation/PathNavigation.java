// Plain stand-in for Minecraft's PathNavigation, for running the mod here.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * No pathfinding here: the mob walks in a straight line toward the goal, each tick by its
 * movement speed attribute times the speed modifier, and stops when it gets there.
 */
public class PathNavigation {
    protected final Mob mob;
    @Nullable private Vec3 goal;
    @Nullable private Entity goalEntity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.goal = new Vec3(x, y, z);
        this.goalEntity = null;
        this.speedModifier = speedModifier;
        return true;
    }

    /** Follows the entity's current position and stops once the two boxes touch. */
    public boolean moveTo(Entity entity, double speedModifier) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speedModifier);
        this.goalEntity = entity;
        return true;
    }

    public void stop() {
        goal = null;
        goalEntity = null;
    }

    public void tick() {
        if (goal == null) return;
        double stopAt = 0.0;
        if (goalEntity != null) {
            if (goalEntity.isRemoved() || goalEntity.level() != mob.level()) {
                stop();
                return;
            }
            goal = goalEntity.position();
            stopAt = (mob.getBbWidth() + goalEntity.getBbWidth()) / 2.0;
        }
        Vec3 to = goal.subtract(mob.position());
        double distance = to.length();
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
        if (distance - stopAt <= step) {
            if (distance > stopAt) mob.setPos(mob.position().add(to.scale((distance - stopAt) / distance)));
            stop();
            return;
        }
        Vec3 move = to.scale(step / distance);
        mob.setPos(mob.position().add(move));
        if (to.x != 0 || to.z != 0) {
            float yaw = (float) Math.toDegrees(Math.atan2(to.z, to.x)) - 90.0F;
            mob.setYRot(yaw);
            mob.setYBodyRot(yaw);
        }
    }
}

// Plain stand-in for Minecraft's AbstractHurtingProjectile, for running the mod here.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Flies straight by its motion, no gravity or drag. */
public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 movement, Level level) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setDeltaMovement(movement);
        double horizontal = movement.horizontalDistance();
        setYRot((float) Math.toDegrees(Math.atan2(movement.x, movement.z)));
        setXRot((float) Math.toDegrees(Math.atan2(movement.y, horizontal)));
    }

    /**
     * The stub returns 1, which keeps the motion whole each tick; Minecraft's default inertia here
     * is 0.95, which slows the projectile a little every tick.
     */
    @Override
    protected float getInertia() { return 1.0F; }
}

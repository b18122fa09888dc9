// Plain stand-in for Minecraft's Projectile, for running the mod here.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Flies by its motion each tick (plus its own gravity and drag). The first entity on the way (not
 * the owner) is hit; a solid block stops it. It goes after 1200 ticks.
 */
public abstract class Projectile extends Entity {
    @Nullable private Entity cachedOwner;
    protected int life;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * Keeps only the reference; Minecraft also stores the owner's UUID so the owner survives a
     * save and reload.
     */
    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
    }

    @Nullable public Entity getOwner() { return cachedOwner; }

    protected double getDefaultGravity() { return 0.0; }
    protected float getInertia() { return 0.99F; }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(dir);
        double horizontal = dir.horizontalDistance();
        setYRot((float) Math.toDegrees(Math.atan2(dir.x, dir.z)));
        setXRot((float) Math.toDegrees(Math.atan2(dir.y, horizontal)));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /**
     * The shooter is ignored here; Minecraft adds the shooter's own motion to the projectile.
     */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot), r = Math.toRadians(xRot + roll);
        double x = -Math.sin(yaw) * Math.cos(pitch);
        double y = -Math.sin(r);
        double z = Math.cos(yaw) * Math.cos(pitch);
        shoot(x, y, z, velocity, inaccuracy);
    }

    protected boolean canHitEntity(Entity target) {
        return target != cachedOwner && target != this && target.isAlive() && !target.isSpectator()
                && !(target instanceof Projectile) && !(target instanceof net.minecraft.world.entity.item.ItemEntity);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (++life >= 1200) {
            discard();
            return;
        }
        if (isStopped()) return;
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level(), this, from, to,
                getBoundingBox().expandTowards(motion).inflate(1.0), this::canHitEntity);
        Vec3 blockStop = firstSolid(from, hit != null ? hit.getLocation() : to);
        if (blockStop != null) {
            setPos(blockStop);
            onHitBlock(blockStop);
            return;
        }
        if (hit != null) {
            setPos(hit.getLocation());
            onHitEntity(hit);
            return;
        }
        setPos(to);
        setDeltaMovement(motion.scale(getInertia()).subtract(0, getDefaultGravity(), 0));
    }

    /** The first point on the segment that lies in a solid block, or null. */
    @Nullable
    private Vec3 firstSolid(Vec3 from, Vec3 to) {
        // Tests whole block cells every quarter block, so a partial block counts as full;
        // Minecraft clips against block shapes instead.
        double length = from.distanceTo(to);
        int steps = Math.max(1, (int) Math.ceil(length / 0.25));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            BlockPos pos = new BlockPos((int) Math.floor(p.x), (int) Math.floor(p.y), (int) Math.floor(p.z));
            if (level().getBlockState(pos).blocksMotion()) return p;
        }
        return null;
    }

    /** Stuck arrows stop flying; fireballs and the like never stop. */
    protected boolean isStopped() { return false; }

    protected void onHitEntity(EntityHitResult hit) { discard(); }

    protected void onHitBlock(Vec3 location) { discard(); }
}

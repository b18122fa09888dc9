// Plain stand-in for Minecraft's AbstractArrow, for running the mod here.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Falls a little each tick; on an entity it deals base damage times its speed (rounded up) and goes; in a block it sticks. */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED }

    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    protected boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /**
     * Both item stacks are ignored here; Minecraft keeps the pickup item to hand back when the
     * arrow is collected.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem,
                            @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        if (owner instanceof net.minecraft.world.entity.player.Player) pickup = Pickup.ALLOWED;
    }

    public void setBaseDamage(double damage) { this.baseDamage = damage; }
    /**
     * Ignored here; in Minecraft a critical arrow gets random bonus damage.
     */
    public void setCritArrow(boolean crit) {}

    @Override
    protected double getDefaultGravity() { return 0.05; }

    @Override
    protected boolean isStopped() { return inGround; }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        Entity owner = getOwner();
        float damage = (float) Math.ceil(Math.min(getDeltaMovement().length() * baseDamage, Integer.MAX_VALUE));
        target.hurt(damageSources().arrow(this, owner != null ? owner : this), damage);
        discard();
    }

    @Override
    protected void onHitBlock(Vec3 location) {
        inGround = true;
        setDeltaMovement(Vec3.ZERO);
    }
}

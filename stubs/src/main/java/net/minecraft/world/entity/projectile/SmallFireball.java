// Plain stand-in for Minecraft's SmallFireball, for running the mod here.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Hits the first entity for 5 and sets it burning for 5 seconds. */
public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) {
        super(EntityType.SMALL_FIREBALL, owner, movement, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        Entity owner = getOwner();
        int fireBefore = target.getRemainingFireTicks();
        target.igniteForSeconds(5.0F);
        if (!target.hurt(damageSources().fireball(this, owner), 5.0F)) target.setRemainingFireTicks(fireBefore);
        discard();
    }
}

// Plain stand-in for Minecraft's TargetGoal, for running the mod here.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Keeps the mob's target while it is alive, attackable and within follow range. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() {
        AttributeInstance range = mob.getAttribute(Attributes.FOLLOW_RANGE);
        return range == null ? 16.0 : range.getValue();
    }

    protected boolean canAttack(LivingEntity candidate) {
        if (candidate == null || candidate == mob || !candidate.isAlive() || candidate.isInvulnerable()) return false;
        if (candidate instanceof Player player && (player.isSpectator() || player.isCreative())) return false;
        if (mob.distanceToSqr(candidate) > getFollowDistance() * getFollowDistance()) return false;
        return !mustSee || mob.getSensing().hasLineOfSight(candidate);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        // mustSee is not checked here, so an unseen target is kept; Minecraft's goal drops it once
        // it has stayed out of sight for a while.
        if (target == null || !target.isAlive()) return false;
        if (target instanceof Player player && (player.isSpectator() || player.isCreative())) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        mob.setTarget(target);
        return true;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}

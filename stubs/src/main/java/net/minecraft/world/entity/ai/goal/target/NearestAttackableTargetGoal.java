// Plain stand-in for Minecraft's NearestAttackableTargetGoal, for running the mod here.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** The nearest attackable entity of the class within follow range becomes the target. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    @Nullable private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, mustSee, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.selector = selector;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // Searches on every call; Minecraft's goal searches only on a random one in ten calls by
        // default.
        findTarget();
        return targetMob != null;
    }

    protected void findTarget() {
        targetMob = null;
        double best = Double.MAX_VALUE;
        double range = getFollowDistance();
        Iterable<? extends LivingEntity> candidates = Player.class.isAssignableFrom(targetType)
                ? mob.level().players()
                : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range));
        for (LivingEntity candidate : candidates) {
            if (!targetType.isInstance(candidate) || !canAttack(candidate)) continue;
            if (selector != null && !selector.test(candidate)) continue;
            double d = mob.distanceToSqr(candidate);
            if (d < best) {
                best = d;
                targetMob = candidate;
            }
        }
    }

    @Override
    public void start() {
        mob.setTarget(targetMob);
    }
}

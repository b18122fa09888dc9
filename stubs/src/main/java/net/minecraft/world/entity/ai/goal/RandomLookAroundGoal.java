// Plain stand-in for Minecraft's RandomLookAroundGoal, for running the mod here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Now and then turns the head to a random direction for a short while. */
public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private float targetYaw;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() { return mob.getTarget() == null && mob.getRandom().nextFloat() < 0.02F; }

    @Override
    public boolean canContinueToUse() { return lookTime >= 0; }

    @Override
    public void start() {
        targetYaw = mob.getYRot() + (mob.getRandom().nextFloat() * 2.0F - 1.0F) * 180.0F;
        lookTime = 20 + mob.getRandom().nextInt(20);
    }

    @Override
    public void tick() {
        lookTime--;
        mob.setYHeadRot(targetYaw);
    }
}

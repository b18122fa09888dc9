// Plain stand-in for Minecraft's FloatGoal, for running the mod here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Keeps a mob's head above water; the stand-in has no fluids, so it only runs if the mob says it is in water. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean canUse() { return mob.isInWater() || mob.isInLava(); }

    @Override
    public void tick() {
        mob.setDeltaMovement(mob.getDeltaMovement().add(0, 0.04, 0));
    }
}

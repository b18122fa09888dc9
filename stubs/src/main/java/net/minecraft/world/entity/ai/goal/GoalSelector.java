// Plain stand-in for Minecraft's GoalSelector, for running the mod here.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs goals by priority (lower number first). A goal starts when it can be used and none of its
 * flags is held by a running goal of the same or better priority; it stops when it can no longer
 * continue or when a better goal takes one of its flags.
 */
public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    public void tick() {
        for (WrappedGoal w : goals) {
            if (w.isRunning() && !w.getGoal().canContinueToUse()) {
                w.stop();
                lockedFlags.values().removeIf(held -> held == w);
            }
        }
        for (WrappedGoal w : goals) {
            if (w.isRunning() || !canTakeFlags(w) || !w.getGoal().canUse()) continue;
            for (Goal.Flag flag : w.getGoal().getFlags()) {
                WrappedGoal previous = lockedFlags.get(flag);
                if (previous != null && previous != w) {
                    previous.stop();
                    lockedFlags.values().removeIf(held -> held == previous);
                }
                lockedFlags.put(flag, w);
            }
            w.start();
        }
        for (WrappedGoal w : goals) if (w.isRunning()) w.getGoal().tick();
    }

    private boolean canTakeFlags(WrappedGoal w) {
        for (Goal.Flag flag : w.getGoal().getFlags()) {
            WrappedGoal held = lockedFlags.get(flag);
            if (held != null && held != w && (held.getPriority() <= w.getPriority() || !held.getGoal().isInterruptable())) return false;
        }
        return true;
    }
}

// Plain stand-in for Minecraft's DeltaTracker, for running the mod here.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** The client's frame timer: a fixed partial tick, settable by tests. */
    class Timer implements DeltaTracker {
        public float partialTick = 1.0F;

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
    }
}

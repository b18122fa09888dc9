// Plain stand-in for Minecraft's SoundEvent, for running the mod here.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float fixedRange;

    private SoundEvent(ResourceLocation location, float fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location, -1f);
    }

    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) {
        return new SoundEvent(location, range);
    }

    public ResourceLocation getLocation() { return location; }

    /** 16 blocks, or farther for a loud sound, unless the range is fixed. */
    public float getRange(float volume) {
        return fixedRange > 0 ? fixedRange : (volume > 1.0f ? 16.0f * volume : 16.0f);
    }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}

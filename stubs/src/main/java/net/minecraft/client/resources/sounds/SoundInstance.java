// Plain stand-in for Minecraft's SoundInstance, for running the mod here.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    float getVolume();

    default boolean canPlaySound() { return true; }

    default boolean canStartSilent() { return false; }

    enum Attenuation { NONE, LINEAR }
}

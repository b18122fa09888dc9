// Plain stand-in for Minecraft's TickableSoundInstance, for running the mod here.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}

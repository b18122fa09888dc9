// Plain stand-in for Minecraft's MusicManager, for running the mod here.
package net.minecraft.client.sounds;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;

/** Keeps the background music that plays; nothing starts on its own here. */
public class MusicManager {
    @Nullable private SoundInstance currentMusic;

    /** Starts a music track through the sound manager, replacing what played. */
    public void startPlaying(SoundEvent music) {
        stopPlaying();
        currentMusic = SimpleSoundInstance.forMusic(music);
        Minecraft.getInstance().getSoundManager().play(currentMusic);
    }

    public void stopPlaying() {
        if (currentMusic != null) {
            Minecraft.getInstance().getSoundManager().stop(currentMusic);
            currentMusic = null;
        }
    }

    @Nullable
    public SoundInstance getCurrentMusic() { return currentMusic; }

    public void tick() {
        if (currentMusic != null && !Minecraft.getInstance().getSoundManager().isActive(currentMusic)) currentMusic = null;
    }
}

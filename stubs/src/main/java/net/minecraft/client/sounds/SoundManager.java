// Plain stand-in for Minecraft's SoundManager, for running the mod here.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/** Plays nothing: keeps what is playing until it is stopped (or, if tickable, stops itself). */
public class SoundManager {
    /** What plays now, in the order it started. */
    public final List<SoundInstance> playing = new ArrayList<>();
    /** Everything ever played, in order. */
    public final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (!sound.canPlaySound()) return;
        // A sound at volume 0 is skipped unless it may start silent.
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) return;
        played.add(sound);
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        playing.add(sound);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** Ticks the tickable sounds; those that stopped themselves end. */
    public void tick() {
        for (SoundInstance s : new ArrayList<>(playing)) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.isStopped()) t.tick();
                if (t.isStopped()) playing.remove(s);
            }
        }
    }
}

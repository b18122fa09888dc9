// Plain stand-in for Minecraft's SoundSource, for running the mod here.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, BLOCKS, HOSTILE, PLAYERS
}

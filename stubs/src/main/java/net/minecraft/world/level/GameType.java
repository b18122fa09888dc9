// Plain stand-in for Minecraft's GameType, for running the mod here.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}

// Plain stand-in for Minecraft's Difficulty, for running the mod here.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, NORMAL
}

// Plain stand-in for Minecraft's UseAnim, for running the mod here.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW
}

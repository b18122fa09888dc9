// Plain stand-in for Minecraft's DyeColor, for running the mod here.
package net.minecraft.world.item;

public enum DyeColor {
    BLACK
}

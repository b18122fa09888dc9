// Plain stand-in for Minecraft's RelativeMovement, for running the mod here.
package net.minecraft.world.entity;

/** The mod only passes an empty set of these: every coordinate is absolute. */
public enum RelativeMovement {
}

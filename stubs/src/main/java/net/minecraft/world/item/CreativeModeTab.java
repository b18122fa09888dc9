// Plain stand-in for Minecraft's CreativeModeTab, for running the mod here.
package net.minecraft.world.item;

/** A creative tab; the stand-in keeps nothing in it. */
public class CreativeModeTab {
}

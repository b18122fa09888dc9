// Plain stand-in for Minecraft's NarratedElementType, for running the mod here.
package net.minecraft.client.gui.narration;

public enum NarratedElementType { TITLE }

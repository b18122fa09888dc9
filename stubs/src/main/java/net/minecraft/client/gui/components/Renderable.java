// Plain stand-in for Minecraft's Renderable, for running the mod here.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable { void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick); }

// Plain stand-in for Minecraft's NarrationElementOutput, for running the mod here.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component text);
}

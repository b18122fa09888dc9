// Plain stand-in for Minecraft's FormattedText, for running the mod here.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}

// Plain stand-in for Minecraft's Style, for running the mod here.
package net.minecraft.network.chat;

public record Style() {
    public static final Style EMPTY = new Style();
}

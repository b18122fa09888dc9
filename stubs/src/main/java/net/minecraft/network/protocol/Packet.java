// Plain stand-in for Minecraft's Packet, for running the mod here.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

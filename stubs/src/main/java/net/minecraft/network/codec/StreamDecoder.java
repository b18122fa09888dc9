// Plain stand-in for Minecraft's StreamDecoder, for running the mod here.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buf);
}

// Plain stand-in for Minecraft's StreamEncoder, for running the mod here.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buf, T value);
}

// Plain stand-in for Minecraft's Tag, for running the mod here.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();

    default String getAsString() { return toString(); }
}

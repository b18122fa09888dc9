// Plain stand-in for Minecraft's IntArrayTag, for running the mod here.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] value;

    /**
     * The array is copied here and on each read, where Minecraft shares the same array.
     */
    public IntArrayTag(int[] value) { this.value = value.clone(); }

    public int[] getAsIntArray() { return value.clone(); }

    @Override public IntArrayTag copy() { return new IntArrayTag(value); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.value, value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    @Override public String toString() { return Arrays.toString(value); }
}

// Plain stand-in for Minecraft's Property, for running the mod here.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name, Class<T> valueClass) { this.name = name; }

    public abstract List<T> getPossibleValues();

    @Override public String toString() { return name; }
}

// Plain stand-in for Minecraft's Property, for running the mod here.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) { this.name = name; this.valueClass = valueClass; }

    public String getName() { return name; }
    public Class<T> getValueClass() { return valueClass; }
    public abstract List<T> getPossibleValues();

    @Override public String toString() { return name; }
}

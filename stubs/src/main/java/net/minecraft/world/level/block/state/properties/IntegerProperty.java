// Plain stand-in for Minecraft's IntegerProperty, for running the mod here.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.stream.IntStream;

public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;

    /**
     * Minecraft throws if min < 0 or max <= min; this stub doesn't.
     */
    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.values = IntStream.rangeClosed(min, max).boxed().toList();
    }

    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    @Override public List<Integer> getPossibleValues() { return values; }
}

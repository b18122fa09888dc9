// Plain stand-in for Minecraft's FluidState, for running the mod here.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) { this.type = type; }

    public boolean isEmpty() { return type.isEmpty(); }
    public boolean is(Fluid fluid) { return type == fluid; }
    public boolean is(TagKey<Fluid> tag) { return tag.contains(type); }
}

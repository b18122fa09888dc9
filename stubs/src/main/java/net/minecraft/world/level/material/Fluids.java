// Plain stand-in for Minecraft's Fluids, for running the mod here.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid WATER = new Fluid("water");

    private Fluids() {}
}

// Plain stand-in for Minecraft's FluidTags, for running the mod here.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidTags {
    /**
     * Only still water is in this tag here; the game's tag also holds flowing water.
     */
    public static final TagKey<Fluid> WATER = create("water").add(Fluids.WATER);

    private static TagKey<Fluid> create(String name) {
        return TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(name));
    }

    private FluidTags() {}
}

// Plain stand-in for Minecraft's Biomes, for running the mod here.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Biome keys, and (stand-in plumbing) the stand-in's biome registry holding plains, its only biome. */
public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains"));

    /** Stand-in plumbing: the biome registry of the running world. */
    public static final Registry<Biome> REGISTRY = new Registry<>(Registries.BIOME);
    private static final Holder<Biome> PLAINS_HOLDER =
            REGISTRY.wrapAsHolder(Registry.register(REGISTRY, PLAINS.location(), new Biome(0.8F, 0x91BD59, 0x77AB2F, 0x3F76E4)));

    /** Stand-in plumbing: the plains holder every position of every level answers. */
    public static Holder<Biome> plains() { return PLAINS_HOLDER; }

    private Biomes() {}
}

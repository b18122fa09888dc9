// Plain stand-in for Minecraft's Enchantments, for running the mod here.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of vanilla enchantments (the enchantments themselves are data in the game). */
public final class Enchantments {
    private static final ResourceKey<Registry<Enchantment>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("enchantment"));

    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse");

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(name));
    }

    private Enchantments() {}
}

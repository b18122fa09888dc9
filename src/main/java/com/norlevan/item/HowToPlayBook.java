package com.norlevan.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import vazkii.patchouli.api.PatchouliAPI;

public final class HowToPlayBook {
    /**
     * Each call builds a new stack of the norlevan:field_manual Patchouli book.
     */
    public static ItemStack create() {
        return PatchouliAPI.get().getBookStack(ResourceLocation.fromNamespaceAndPath("norlevan", "field_manual"));
    }

    private HowToPlayBook() {}
}

/*
 * Tells GeckoLib which geometry, texture and animation files draw the goblin bomber. Geometry and
 * texture are its own, while the animations come from a file that FeralMinerModel and
 * GoblinRaiderModel also return. All three are static constants, so every bomber renders the same.
 */
package com.norlevan.client.model;

import com.norlevan.entity.GoblinBomberEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class GoblinBomberModel extends GeoModel<GoblinBomberEntity> {

    /**
     * The shared animations act on bones by name, so the bone names in this geometry need to match
     * the ones that file animates.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/goblin_bomber.geo.json");

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/goblin_bomber.png");

    // Shares the feral miner animations.
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/feral_miner.animation.json");

    @Override
    public ResourceLocation getModelResource(GoblinBomberEntity object) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GoblinBomberEntity object) {
        return TEXTURE;
    }

    /**
     * Ignores the animatable, so the bomber cannot pick different animation files per instance.
     */
    @Override
    public ResourceLocation getAnimationResource(GoblinBomberEntity animatable) {
        return ANIMATIONS;
    }
}

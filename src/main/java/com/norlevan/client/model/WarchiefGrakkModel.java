/*
 * Maps the warchief Grakk entity to GeckoLib assets: its own geometry and texture, with animations
 * from the file ForemanModel also returns. The three locations are static constants under the
 * norlevan namespace, and each getter ignores the entity, so the result never varies between
 * instances.
 */
package com.norlevan.client.model;

import com.norlevan.entity.WarchiefGrakkEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class WarchiefGrakkModel extends GeoModel<WarchiefGrakkEntity> {

    /**
     * Bone names in this geometry have to match those in the foreman animation file for the shared
     * animations to move them.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/warchief_grakk.geo.json");

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/warchief_grakk.png");

    // Shares the foreman animations.
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
        "norlevan", "animations/foreman.animation.json");

    @Override
    public ResourceLocation getModelResource(WarchiefGrakkEntity object) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(WarchiefGrakkEntity object) {
        return TEXTURE;
    }

    /**
     * Pointing this at a new file would separate the warchief's animations from the foreman's.
     */
    @Override
    public ResourceLocation getAnimationResource(WarchiefGrakkEntity animatable) {
            return ANIMATIONS;
    }
}

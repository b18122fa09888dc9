package com.norlevan.client.model;

import com.norlevan.entity.BlightedStalkerEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for the blighted stalker. The paths resolve under assets/norlevan, so renaming a
 * geo, texture or animation file means updating the matching constant here.
 */
public class BlightedStalkerModel extends GeoModel<BlightedStalkerEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/blighted_stalker.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/blighted_stalker.png");
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/blighted_stalker.animation.json");

    /**
     * The locations are built once as statics, not per frame, and every stalker gets the same
     * assets.
     */
    @Override public ResourceLocation getModelResource(BlightedStalkerEntity e) { return MODEL; }
    @Override public ResourceLocation getTextureResource(BlightedStalkerEntity e) { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(BlightedStalkerEntity e) { return ANIMATIONS; }
}

package com.norlevan.client.model;

import com.norlevan.entity.HeartwoodEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Fixed GeckoLib assets for the heartwood. Each path must match a file under assets/norlevan, and
 * the three getters return the same constants for every instance.
 */
public class HeartwoodModel extends GeoModel<HeartwoodEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/heartwood.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/heartwood.png");
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/heartwood.animation.json");

    @Override public ResourceLocation getModelResource(HeartwoodEntity e)     { return MODEL; }
    @Override public ResourceLocation getTextureResource(HeartwoodEntity e)   { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(HeartwoodEntity e) { return ANIMATIONS; }
}

package com.norlevan.client.model;

import com.norlevan.entity.AshGhoulEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Fixed GeckoLib assets for the ash ghoul. Each path resolves under assets/norlevan and must name
 * a real file, or the entity cannot render.
 */
public class AshGhoulModel extends GeoModel<AshGhoulEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/ash_ghoul.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/ash_ghoul.png");
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/ash_ghoul.animation.json");

    /**
     * The entity argument is ignored, so every ghoul shares these constants.
     */
    @Override public ResourceLocation getModelResource(AshGhoulEntity e) { return MODEL; }
    @Override public ResourceLocation getTextureResource(AshGhoulEntity e) { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(AshGhoulEntity e) { return ANIMATIONS; }
}

package com.norlevan.client.model;

import com.norlevan.entity.SporeShamanEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Spore shaman model. The three locations are static and shared by every shaman. Each must point
 * to an existing file under assets/norlevan.
 */
public class SporeShamanModel extends GeoModel<SporeShamanEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/spore_shaman.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/spore_shaman.png");
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/spore_shaman.animation.json");

    @Override public ResourceLocation getModelResource(SporeShamanEntity e)     { return MODEL; }
    @Override public ResourceLocation getTextureResource(SporeShamanEntity e)   { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(SporeShamanEntity e) { return ANIMATIONS; }
}

/*
 * Gives GeckoLib the feral miner's geometry, texture and animation locations under the norlevan
 * namespace. Each getter returns a static constant whatever entity it is given, so all feral
 * miners render identically.
 */
package com.norlevan.client.model;

import com.norlevan.entity.FeralMinerEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FeralMinerModel extends GeoModel<FeralMinerEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/feral_miner.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/feral_miner.png");
    /**
     * GoblinBomberModel and GoblinRaiderModel return this same animation file, so changes to it
     * affect all three entities.
     */
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/feral_miner.animation.json");

    @Override public ResourceLocation getModelResource(FeralMinerEntity e)     { return MODEL; }
    @Override public ResourceLocation getTextureResource(FeralMinerEntity e)   { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(FeralMinerEntity e) { return ANIMATIONS; }
}

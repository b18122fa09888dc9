/*
 * Maps the foreman entity to fixed GeckoLib geometry, texture and animation files under the
 * norlevan namespace. The locations are built once as static constants.
 */
package com.norlevan.client.model;

import com.norlevan.entity.ForemanEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ForemanModel extends GeoModel<ForemanEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/foreman.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/foreman.png");
    /**
     * WarchiefGrakkModel returns this same animation file, so editing or renaming it changes the
     * warchief as well.
     */
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/foreman.animation.json");

    /**
     * The entity argument is ignored, so every foreman gets identical assets.
     */
    @Override public ResourceLocation getModelResource(ForemanEntity e) { return MODEL; }
    @Override public ResourceLocation getTextureResource(ForemanEntity e) { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(ForemanEntity e) { return ANIMATIONS; }
}

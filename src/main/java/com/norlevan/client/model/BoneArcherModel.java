/*
 * Supplies GeckoLib with the bone archer's geometry, texture and animation files, all under the
 * norlevan namespace. The locations are built once as static constants, and each getter ignores
 * the entity passed in, so every bone archer renders with the same assets.
 */
package com.norlevan.client.model;

import com.norlevan.entity.BoneArcherEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BoneArcherModel extends GeoModel<BoneArcherEntity> {
    /**
     * Resolves to assets/norlevan/geo/bone_archer.geo.json, so renaming that file means renaming
     * it here too.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/bone_archer.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/bone_archer.png");
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/bone_archer.animation.json");

    /**
     * Returning a shared constant gives no per-instance variation and allocates nothing per call.
     */
    @Override public ResourceLocation getModelResource(BoneArcherEntity e) { return MODEL; }
    @Override public ResourceLocation getTextureResource(BoneArcherEntity e) { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(BoneArcherEntity e) { return ANIMATIONS; }
}

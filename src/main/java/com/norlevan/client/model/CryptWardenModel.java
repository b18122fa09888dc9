/*
 * Points GeckoLib at a fixed set of geometry, texture and animation files for the crypt warden.
 * All three locations are static constants under the norlevan namespace, and the getters never
 * read the entity, so every warden looks and animates alike.
 */
package com.norlevan.client.model;

import com.norlevan.entity.CryptWardenEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class CryptWardenModel extends GeoModel<CryptWardenEntity> {

    // Uses the carrion priest assets.
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/carrion_priest.geo.json");

    /**
     * Editing any of these three carrion priest files changes the crypt warden's appearance as
     * well.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/carrion_priest.png");

    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/carrion_priest.animation.json");

    /**
     * The obj parameter is unused, so the result depends only on the class.
     */
    @Override public ResourceLocation getModelResource(CryptWardenEntity obj)     { return MODEL; }
    @Override public ResourceLocation getTextureResource(CryptWardenEntity obj)   { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(CryptWardenEntity obj) { return ANIMATIONS; }
}

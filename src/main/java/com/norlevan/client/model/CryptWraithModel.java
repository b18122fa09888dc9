package com.norlevan.client.model;

import com.norlevan.entity.CryptWraithEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Asset locations for the crypt wraith, all under assets/norlevan. Every instance gets the same
 * constants, so entity state never changes the wraith's model, texture or animations.
 */
public final class CryptWraithModel extends GeoModel<CryptWraithEntity> {

    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/crypt_wraith.geo.json");

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/crypt_wraith.png");

    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/crypt_wraith.animation.json");

    @Override public ResourceLocation getModelResource(CryptWraithEntity obj)     { return MODEL; }
    @Override public ResourceLocation getTextureResource(CryptWraithEntity obj)   { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(CryptWraithEntity obj) { return ANIMATIONS; }
}

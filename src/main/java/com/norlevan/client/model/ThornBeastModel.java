/*
 * Links the thorn beast to its GeckoLib geometry, texture and animation files under the norlevan
 * namespace. The three locations are static constants, and the getters never look at the entity,
 * so every thorn beast is drawn and animated with the same assets.
 */
package com.norlevan.client.model;

import com.norlevan.entity.ThornBeastEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ThornBeastModel extends GeoModel<ThornBeastEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/thorn_beast.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/thorn_beast.png");
    /**
     * Unlike the goblin models, this animation file belongs to the beast alone, so editing it
     * touches no other model here.
     */
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/thorn_beast.animation.json");

    /**
     * The constant return means no allocation or lookup per call.
     */
    @Override public ResourceLocation getModelResource(ThornBeastEntity e)     { return MODEL; }
    @Override public ResourceLocation getTextureResource(ThornBeastEntity e)   { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(ThornBeastEntity e) { return ANIMATIONS; }
}

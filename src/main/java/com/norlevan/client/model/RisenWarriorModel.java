package com.norlevan.client.model;

import com.norlevan.entity.RisenWarriorEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Risen warrior assets under the norlevan namespace. The entity is never consulted, so there is
 * no per-instance variation, and a renamed asset file must be renamed here too.
 */
public class RisenWarriorModel extends GeoModel<RisenWarriorEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/risen_warrior.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/risen_warrior.png");
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/risen_warrior.animation.json");

    @Override public ResourceLocation getModelResource(RisenWarriorEntity e)     { return MODEL; }
    @Override public ResourceLocation getTextureResource(RisenWarriorEntity e)   { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(RisenWarriorEntity e) { return ANIMATIONS; }
}

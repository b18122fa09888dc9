/*
 * Supplies GeckoLib with the goblin raider's own geometry and texture, plus an animation file
 * shared with FeralMinerModel and GoblinBomberModel. Every location is a static constant under the
 * norlevan namespace, and no getter reads the entity, so all raiders look alike.
 */
package com.norlevan.client.model;

import com.norlevan.entity.GoblinRaiderEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class GoblinRaiderModel extends GeoModel<GoblinRaiderEntity> {

    /**
     * Because the animations are borrowed, bones in this geometry must carry the names that the
     * feral miner animation file targets, or those bones will not be animated.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "geo/goblin_raider.geo.json");

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "textures/entity/goblin_raider.png");

    // Shares the feral miner animations.
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "norlevan", "animations/feral_miner.animation.json");

    @Override
    public ResourceLocation getModelResource(GoblinRaiderEntity object) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GoblinRaiderEntity object) {
        return TEXTURE;
    }

    /**
     * Every raider gets the same constant, and changing it here detaches the raider from the
     * shared file.
     */
    @Override
    public ResourceLocation getAnimationResource(GoblinRaiderEntity animatable) {
        return ANIMATIONS;
    }
}

/*
 * Draws the goblin raider through GeckoLib's GeoEntityRenderer using a GoblinRaiderModel. This
 * final class sets a 0.4 ground shadow radius.
 */
package com.norlevan.client;

import com.norlevan.client.model.GoblinRaiderModel;
import com.norlevan.entity.GoblinRaiderEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class GoblinRaiderRenderer extends GeoEntityRenderer<GoblinRaiderEntity> {
    public GoblinRaiderRenderer(EntityRendererProvider.Context context) {
        super(context, new GoblinRaiderModel());
        this.shadowRadius = 0.4f;
    }
}

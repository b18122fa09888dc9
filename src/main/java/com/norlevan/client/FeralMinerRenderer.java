/*
 * Draws the feral miner entity through GeckoLib's GeoEntityRenderer with a new FeralMinerModel,
 * and gives it a ground shadow of radius 0.4.
 */
package com.norlevan.client;

import com.norlevan.client.model.FeralMinerModel;
import com.norlevan.entity.FeralMinerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FeralMinerRenderer extends GeoEntityRenderer<FeralMinerEntity> {
    public FeralMinerRenderer(EntityRendererProvider.Context context) {
        super(context, new FeralMinerModel());
        this.shadowRadius = 0.4f;
    }
}

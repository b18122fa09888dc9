/*
 * Renders the blighted stalker with GeckoLib through its own model and sets a slightly smaller
 * ground shadow.
 */
package com.norlevan.client;

import com.norlevan.client.model.BlightedStalkerModel;
import com.norlevan.entity.BlightedStalkerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BlightedStalkerRenderer extends GeoEntityRenderer<BlightedStalkerEntity> {
    public BlightedStalkerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new BlightedStalkerModel());
        // Ground shadow radius in blocks.
        this.shadowRadius = 0.35f;
    }
}

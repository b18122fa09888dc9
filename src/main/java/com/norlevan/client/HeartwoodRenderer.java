/*
 * Draws the heartwood entity through GeckoLib's GeoEntityRenderer with a HeartwoodModel. Its 0.8
 * shadow radius is the largest set by these renderers.
 */
package com.norlevan.client;

import com.norlevan.client.model.HeartwoodModel;
import com.norlevan.entity.HeartwoodEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class HeartwoodRenderer extends GeoEntityRenderer<HeartwoodEntity> {
    public HeartwoodRenderer(EntityRendererProvider.Context context) {
        super(context, new HeartwoodModel());
        this.shadowRadius = 0.8f;
    }
}

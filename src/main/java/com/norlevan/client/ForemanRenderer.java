/*
 * Draws the foreman entity through GeckoLib's GeoEntityRenderer with a ForemanModel, and gives it
 * a wider 0.6 shadow than the 0.4 used by the smaller mobs.
 */
package com.norlevan.client;

import com.norlevan.client.model.ForemanModel;
import com.norlevan.entity.ForemanEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ForemanRenderer extends GeoEntityRenderer<ForemanEntity> {
    public ForemanRenderer(EntityRendererProvider.Context context) {
        super(context, new ForemanModel());
        this.shadowRadius = 0.6f;
    }
}

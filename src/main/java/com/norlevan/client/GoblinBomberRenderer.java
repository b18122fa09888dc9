/*
 * Draws the goblin bomber through GeckoLib's GeoEntityRenderer with a GoblinBomberModel. The class
 * is final, and the ground shadow radius is 0.4.
 */
package com.norlevan.client;

import com.norlevan.client.model.GoblinBomberModel;
import com.norlevan.entity.GoblinBomberEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class GoblinBomberRenderer extends GeoEntityRenderer<GoblinBomberEntity> {
    public GoblinBomberRenderer(EntityRendererProvider.Context context) {
        super(context, new GoblinBomberModel());
        this.shadowRadius = 0.4f;
    }
}

/*
 * Renders the bone archer with GeckoLib through its own model and sets its ground shadow radius.
 */
package com.norlevan.client;

import com.norlevan.client.model.BoneArcherModel;
import com.norlevan.entity.BoneArcherEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BoneArcherRenderer extends GeoEntityRenderer<BoneArcherEntity> {
    public BoneArcherRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new BoneArcherModel());
        // Ground shadow radius in blocks.
        this.shadowRadius = 0.4f;
    }
}

/*
 * Renders the ash ghoul entity with GeckoLib through its own model, giving it a custom ground
 * shadow.
 */
package com.norlevan.client;

import com.norlevan.client.model.AshGhoulModel;
import com.norlevan.entity.AshGhoulEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renderer for {@link AshGhoulEntity} using {@link AshGhoulModel}.
 */
public class AshGhoulRenderer extends GeoEntityRenderer<AshGhoulEntity> {
    public AshGhoulRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new AshGhoulModel());
        // Shadow radius in blocks for the entity's ground shadow.
        this.shadowRadius = 0.4f;
    }
}

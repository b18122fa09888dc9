/*
 * Draws the crypt wraith through GeckoLib's entity renderer with a CryptWraithModel, and gives it
 * a small ground shadow of radius 0.35.
 */
package com.norlevan.client;

import com.norlevan.client.model.CryptWraithModel;
import com.norlevan.entity.CryptWraithEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class CryptWraithRenderer extends GeoEntityRenderer<CryptWraithEntity> {
    public CryptWraithRenderer(EntityRendererProvider.Context context) {
        super(context, new CryptWraithModel());
        // Radius in blocks of the shadow drawn under the entity.
        this.shadowRadius = 0.35f;
    }
}

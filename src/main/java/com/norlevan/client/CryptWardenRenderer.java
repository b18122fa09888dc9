/*
 * Draws the crypt warden through GeckoLib's entity renderer with a CryptWardenModel, and gives it
 * a ground shadow of radius 0.65.
 */
package com.norlevan.client;

import com.norlevan.client.model.CryptWardenModel;
import com.norlevan.entity.CryptWardenEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class CryptWardenRenderer extends GeoEntityRenderer<CryptWardenEntity> {
    public CryptWardenRenderer(EntityRendererProvider.Context context) {
        super(context, new CryptWardenModel());
        // Radius in blocks of the shadow drawn under the entity.
        this.shadowRadius = 0.65f;
    }
}

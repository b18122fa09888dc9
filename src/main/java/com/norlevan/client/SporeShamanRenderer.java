/*
 * Renders the spore shaman entity through GeckoLib using SporeShamanModel, casting a shadow with a
 * 0.4-block radius beneath it.
 */
package com.norlevan.client;

import com.norlevan.client.model.SporeShamanModel;
import com.norlevan.entity.SporeShamanEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SporeShamanRenderer extends GeoEntityRenderer<SporeShamanEntity> {
    public SporeShamanRenderer(EntityRendererProvider.Context context) {
        super(context, new SporeShamanModel());
        this.shadowRadius = 0.4F;
    }
}

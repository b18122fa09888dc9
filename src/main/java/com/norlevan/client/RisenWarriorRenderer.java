/*
 * Renders the risen warrior entity through GeckoLib using RisenWarriorModel, casting a shadow with
 * a 0.45-block radius beneath it.
 */
package com.norlevan.client;

import com.norlevan.client.model.RisenWarriorModel;
import com.norlevan.entity.RisenWarriorEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class RisenWarriorRenderer extends GeoEntityRenderer<RisenWarriorEntity> {
    public RisenWarriorRenderer(EntityRendererProvider.Context context) {
        super(context, new RisenWarriorModel());
        this.shadowRadius = 0.45F;
    }
}

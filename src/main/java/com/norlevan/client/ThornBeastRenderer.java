/*
 * Renders the thorn beast through GeckoLib with ThornBeastModel and a shadow radius of 0.55.
 */
package com.norlevan.client;

import com.norlevan.client.model.ThornBeastModel;
import com.norlevan.entity.ThornBeastEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ThornBeastRenderer extends GeoEntityRenderer<ThornBeastEntity> {
   public ThornBeastRenderer(EntityRendererProvider.Context context) {
      super(context, new ThornBeastModel());
      this.shadowRadius = 0.55F;
   }
}

/*
 * Renders Warchief Grakk through GeckoLib with WarchiefGrakkModel and a shadow radius of 0.7.
 */
package com.norlevan.client;

import com.norlevan.client.model.WarchiefGrakkModel;
import com.norlevan.entity.WarchiefGrakkEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class WarchiefGrakkRenderer extends GeoEntityRenderer<WarchiefGrakkEntity> {
   public WarchiefGrakkRenderer(EntityRendererProvider.Context context) {
      super(context, new WarchiefGrakkModel());
      this.shadowRadius = 0.7F;
   }
}

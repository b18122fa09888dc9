// Plain stand-in for Minecraft's EntityRendererProvider, for running the mod here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        public Context() {}

        /** A fresh part tree for the layer, named after it. */
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return new ModelPart(layer.toString());
        }
    }
}

// Plain stand-in for GeckoLib's GeoEntityRenderer, for running the mod here.
package software.bernie.geckolib.renderer;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/** Keeps its model; drawing a mob only looks its model, animation and texture files up, failing on a missing one. */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    /**
     * Nothing is drawn here, unlike GeckoLib, which renders the animated model.
     */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = GeoEntityRenderer.class.getClassLoader();
        for (ResourceLocation id : List.of(model.getModelResource(entity), model.getAnimationResource(entity), getTextureLocation(entity))) {
            if (loader.getResource("assets/" + id.getNamespace() + "/" + id.getPath()) == null)
                throw new IllegalStateException("Missing resource " + id);
        }
    }
}

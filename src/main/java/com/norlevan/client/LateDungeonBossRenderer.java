/*
 * Draws the late-dungeon boss with the vanilla player humanoid model and a single fixed heartwood
 * texture that every instance shares.
 */
package com.norlevan.client;

import com.norlevan.entity.LateDungeonBossEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class LateDungeonBossRenderer extends MobRenderer<LateDungeonBossEntity, HumanoidModel<LateDungeonBossEntity>> {
    private static final net.minecraft.resources.ResourceLocation TEXTURE =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("norlevan", "textures/entity/heartwood.png");

    public LateDungeonBossRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius, 0.75, which is larger than the late-dungeon
        // enemy's 0.45.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.75f);
    }

    @Override
    public net.minecraft.resources.ResourceLocation getTextureLocation(LateDungeonBossEntity entity) {
        return TEXTURE;
    }
}

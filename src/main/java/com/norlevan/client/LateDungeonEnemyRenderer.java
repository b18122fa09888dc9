/*
 * Draws the late-dungeon enemy with the vanilla player humanoid model and a single fixed feral
 * miner texture that every instance shares.
 */
package com.norlevan.client;

import com.norlevan.entity.LateDungeonEnemyEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class LateDungeonEnemyRenderer extends MobRenderer<LateDungeonEnemyEntity, HumanoidModel<LateDungeonEnemyEntity>> {
    private static final net.minecraft.resources.ResourceLocation TEXTURE =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("norlevan", "textures/entity/feral_miner.png");

    public LateDungeonEnemyRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius, 0.45, which is smaller than the late-dungeon
        // boss's 0.75.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.45f);
    }

    @Override
    public net.minecraft.resources.ResourceLocation getTextureLocation(LateDungeonEnemyEntity entity) {
        return TEXTURE;
    }
}

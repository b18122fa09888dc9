/*
 * Wires the client-only rendering and animation setup to NeoForge events. onRegisterRenderers runs
 * when the renderer registration event fires and pairs each ModEntities entry with a renderer
 * constructor. onClientSetup queues the player animation layer setup for the main thread.
 * Dist.CLIENT keeps both handlers from being subscribed on a dedicated server, where client
 * rendering classes are not available.
 */
package com.norlevan.client;

import com.norlevan.registry.ModEntities;

import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client-only setup: entity renderers and player animations. Never loaded on a dedicated server. */
@EventBusSubscriber(modid = "norlevan", value = Dist.CLIENT)
public final class ClientSetup {

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType cast drops the generic entity type so each constructor reference fits
        // registerEntityRenderer. As a result, the compiler no longer checks that a renderer
        // matches its entity class, and a mismatched pairing is not caught here. A new entity type
        // needs its own line in this method to get a renderer.
        event.registerEntityRenderer((EntityType) ModEntities.TRAINING_DUMMY.get(), TrainingDummyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.FERAL_MINER.get(), FeralMinerRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.BONE_ARCHER.get(), BoneArcherRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.FOREMAN.get(), ForemanRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.CRYPT_WARDEN.get(), CryptWardenRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.CRYPT_WRAITH.get(), CryptWraithRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.ASH_GHOUL.get(), AshGhoulRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.RISEN_WARRIOR.get(), RisenWarriorRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.GOBLIN_RAIDER.get(), GoblinRaiderRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.GOBLIN_BOMBER.get(), GoblinBomberRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.WARCHIEF_GRAKK.get(), WarchiefGrakkRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.BLIGHTED_STALKER.get(), BlightedStalkerRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.THORN_BEAST.get(), ThornBeastRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.SPORE_SHAMAN.get(), SporeShamanRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.HEARTWOOD.get(), HeartwoodRenderer::new);
        // From here on, many later enemy types share the single LateDungeonEnemyRenderer class.
        // Any per-type look must therefore come from that class or from the entity, not from this
        // registration.
        event.registerEntityRenderer((EntityType) ModEntities.HOLLOW_KNIGHT.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.ICE_WHISP.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.FROST_ARCHER.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.TOMB_HOUND.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.CULT_ZEALOT.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.FLAME_CALLER.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.CHAINED_BRUTE.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.EMBER_ASH_GHOUL.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.CLOCKWORK_SENTINEL.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.SCRAP_SWARM.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.STEAM_ARCHON.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.FORGE_WARDEN.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.VOID_DUELIST.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.NULL_WATCHER.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.RIFT_SPAWN.get(), LateDungeonEnemyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.VAULT_SENTINEL.get(), LateDungeonEnemyRenderer::new);
        // The four bosses in the same way share one LateDungeonBossRenderer class.
        event.registerEntityRenderer((EntityType) ModEntities.PALE_WARDEN.get(), LateDungeonBossRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.EMBER_PROPHET.get(), LateDungeonBossRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.FOUNDRY_COLOSSUS.get(), LateDungeonBossRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.HOLLOW_KING.get(), LateDungeonBossRenderer::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs init on the main thread after the parallel setup phase. This keeps the
        // PlayerAnimator factory registration off the setup worker threads.
        event.enqueueWork(CombatAnimations::init);
    }

    private ClientSetup() {}
}

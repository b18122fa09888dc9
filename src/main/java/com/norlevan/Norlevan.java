/*
 * Builds the mod at load time. The constructor hands the mod event bus to each content registry
 * and subscribes four listeners, which run later when the loader posts their events. Most of the
 * code is the network wiring for packets the client sends to the server. Every one of those
 * handlers follows the same path: the payload is decoded, the work is queued onto the server
 * thread, the sender is checked to be a ServerPlayer, and the decoded fields go to a service class
 * in the combat, progress, teleport, map, dungeon, quest or hub packages. Separate listeners
 * supply entity attribute sets, a spawn rule and creative tab entries.
 */
package com.norlevan;

import com.norlevan.client.ClientPayloads;
import com.norlevan.combat.CombatEngine;
import com.norlevan.entity.AshGhoulEntity;
import com.norlevan.entity.BoneArcherEntity;
import com.norlevan.entity.CryptWardenEntity;
import com.norlevan.entity.CryptWraithEntity;
import com.norlevan.entity.FeralMinerEntity;
import com.norlevan.entity.ForemanEntity;
import com.norlevan.entity.LateDungeonBossEntity;
import com.norlevan.entity.LateDungeonEnemyEntity;
import com.norlevan.entity.RisenWarriorEntity;
import com.norlevan.entity.TrainingDummyEntity;
import com.norlevan.net.AbilityIntentPayload;
import com.norlevan.net.CharacterChoicePayload;
import com.norlevan.net.CharacterPanelActionPayload;
import com.norlevan.net.CombatIntentPayload;
import com.norlevan.net.LearnSkillPayload;
import com.norlevan.net.ServerPayloads;
import com.norlevan.progress.CharacterPanelService;
import com.norlevan.progress.CharacterService;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModComponents;
import com.norlevan.registry.ModEntities;
import com.norlevan.registry.ModItems;
import com.norlevan.registry.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Norlevan mod entry point: registers content, network payloads, entity attributes,
 * spawn placements and creative tab entries.
 */
@Mod(Norlevan.MODID)
public class Norlevan {
    public static final String MODID = "norlevan";
    /**
     * Shared static logger, also used by GameSetup to report applied world defaults.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The loader passes in the mod's own event bus. Each registry gets it before any listener is
     * added, so its entries are attached while registration is still open. The listeners are
     * method references bound to this instance and do nothing until the bus fires the matching
     * event.
     */
    public Norlevan(IEventBus modBus) {
        ModItems.register(modBus);
        ModSounds.register(modBus);
        ModEntities.register(modBus);
        ModAttachments.register(modBus);
        ModComponents.register(modBus);
        modBus.addListener(this::registerPayloads);
        modBus.addListener(this::registerAttributes);
        modBus.addListener(this::addCreativeTabItems);
        modBus.addListener(this::registerSpawnPlacements);
        LOGGER.info("Norlevan loaded — M1 combat core");
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The string "2" is the version of this mod's payload set. The client and server compare
        // it when they connect, so it has to change whenever a payload's layout changes.
        PayloadRegistrar r = event.registrar("2");
        // Only one of these classes is referenced on each physical side, so client-only code never
        // runs on a dedicated server. A single-player world runs inside the client and takes the
        // first branch.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientPayloads.register(r);
        } else {
            ServerPayloads.register(r);
        }
        // Each handler below runs its work inside enqueueWork, so game state is touched on the
        // server thread and not on the network thread that decoded the packet. The instanceof
        // check drops packets that arrive without a server player attached.
        r.playToServer(CombatIntentPayload.TYPE, CombatIntentPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // The whole intent payload is forwarded, whereas the ability handler below
                        // passes on only the chosen slot.
                        CombatEngine.handleIntent(sp, payload);
                    }
                }));
        r.playToServer(AbilityIntentPayload.TYPE, AbilityIntentPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        CombatEngine.handleSelect(sp, payload.slot());
                    }
                }));
        r.playToServer(LearnSkillPayload.TYPE, LearnSkillPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // Only the node from the payload is used, and ProgressEvents decides
                        // whether the player can learn it.
                        com.norlevan.progress.ProgressEvents.learn(sp, payload.node());
                    }
                }));
        r.playToServer(com.norlevan.net.LearnTalentPayload.TYPE,
                com.norlevan.net.LearnTalentPayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            if (ctx.player() instanceof ServerPlayer sp) {
                                com.norlevan.progress.ProgressEvents.learnTalent(sp, payload.talentId());
                            }
                        }));
        r.playToServer(com.norlevan.net.BindTalentBarPayload.TYPE,
                com.norlevan.net.BindTalentBarPayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            if (ctx.player() instanceof ServerPlayer sp) {
                                // The slot and talent id pair is forwarded unchanged; binding
                                // rules live in ProgressEvents, not here.
                                com.norlevan.progress.ProgressEvents.bindTalentBar(sp, payload.slot(),
                                        payload.talentId());
                            }
                        }));
        r.playToServer(com.norlevan.net.SpendAttributePayload.TYPE,
                com.norlevan.net.SpendAttributePayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            if (ctx.player() instanceof ServerPlayer sp) {
                                // The attribute and amount come straight from the client and reach
                                // spendAttribute with no check in this handler.
                                com.norlevan.progress.ProgressEvents.spendAttribute(sp, payload.attribute(),
                                        payload.amount());
                            }
                        }));
        r.playToServer(CharacterPanelActionPayload.TYPE,
                CharacterPanelActionPayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            if (ctx.player() instanceof ServerPlayer sp) {
                                // The whole payload goes to CharacterPanelService, which picks the
                                // action from it.
                                CharacterPanelService.handle(sp, payload);
                            }
                        }));
        r.playToServer(CharacterChoicePayload.TYPE, CharacterChoicePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // The action is compared with three constants, and any other value falls
                        // through and does nothing. A delete goes ahead only when the name field
                        // is exactly "DELETE" and is used as a typed confirmation. For example,
                        // action DELETE with name "delete" or "Bob" is ignored.
                        if (payload.action() == CharacterChoicePayload.CONTINUE) {
                            CharacterService.continueCharacter(sp);
                        } else if (payload.action() == CharacterChoicePayload.CREATE) {
                            // Name, class id and cosmetics are passed as received; only CREATE
                            // reads them.
                            CharacterService.createCharacter(sp, payload.name(),
                                    payload.classId(), payload.cosmetics());
                        } else if (payload.action() == CharacterChoicePayload.DELETE
                                && "DELETE".equals(payload.name())) {
                            CharacterService.deleteCharacter(sp);
                        }
                    }
                }));
        r.playToServer(com.norlevan.net.TeleportGateSelectPayload.TYPE,
                com.norlevan.net.TeleportGateSelectPayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            if (ctx.player() instanceof ServerPlayer sp) {
                                // The gate id picks the destination; the handler itself does no
                                // distance or ownership check.
                                com.norlevan.teleport.TeleportGateService.teleport(sp, payload.gateId());
                            }
                        }));
        r.playToServer(com.norlevan.net.TeleportGateRenamePayload.TYPE,
                com.norlevan.net.TeleportGateRenamePayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            if (ctx.player() instanceof ServerPlayer sp) {
                                // The rename is forwarded with the gate id and the new name
                                // exactly as sent.
                                com.norlevan.teleport.TeleportGateService.renameGate(sp,
                                        payload.gateId(), payload.name());
                            }
                        }));
        r.playToServer(com.norlevan.net.RequestWorldMapPayload.TYPE,
                com.norlevan.net.RequestWorldMapPayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            if (ctx.player() instanceof ServerPlayer sp) {
                                // The request payload's fields are not read; receiving it is
                                // enough to trigger a map sync for this player.
                                com.norlevan.map.WorldMapService.sync(sp);
                            }
                        }));
        r.playToServer(com.norlevan.net.AddMapMarkerPayload.TYPE,
                com.norlevan.net.AddMapMarkerPayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            if (ctx.player() instanceof ServerPlayer sp) {
                                // All eight marker fields, including category, coordinates and
                                // color, are passed through as received, with no checks in this
                                // handler.
                                com.norlevan.map.WorldMapService.addMarker(sp, payload.category(),
                                        payload.name(), payload.description(), payload.x(), payload.y(),
                                        payload.z(), payload.color());
                            }
                        }));
        r.playToServer(com.norlevan.net.DungeonVictoryReturnPayload.TYPE,
                com.norlevan.net.DungeonVictoryReturnPayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            // The action check is part of the same condition, so any action value
                            // other than RETURN_HOME is silently dropped.
                            if (ctx.player() instanceof ServerPlayer sp
                                    && payload.action() == com.norlevan.net.DungeonVictoryReturnPayload.RETURN_HOME) {
                                com.norlevan.dungeon.DungeonManager.returnToOverworld(sp);
                            }
                        }));
        r.playToServer(com.norlevan.net.MayorActionPayload.TYPE,
                com.norlevan.net.MayorActionPayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            if (ctx.player() instanceof ServerPlayer sp) {
                                // The case labels are the payload's int constants. Unknown values
                                // reach the empty default and are ignored. TURN_IN and ABANDON
                                // take no quest id, REFRESH reopens the board, and only ACCEPT and
                                // SELECT read questId.
                                switch (payload.action()) {
                                    case com.norlevan.net.MayorActionPayload.ACCEPT ->
                                            com.norlevan.quest.QuestService.accept(sp, payload.questId());
                                    case com.norlevan.net.MayorActionPayload.TURN_IN ->
                                            com.norlevan.quest.QuestService.turnIn(sp);
                                    case com.norlevan.net.MayorActionPayload.ABANDON ->
                                            com.norlevan.quest.QuestService.abandon(sp);
                                    case com.norlevan.net.MayorActionPayload.REFRESH ->
                                            com.norlevan.quest.QuestService.openBoard(sp);
                                    case com.norlevan.net.MayorActionPayload.SELECT ->
                                            com.norlevan.quest.QuestService.select(sp, payload.questId());
                                    default -> {
                                    }
                                }
                            }
                        }));
        r.playToServer(com.norlevan.net.NpcActionPayload.TYPE,
                com.norlevan.net.NpcActionPayload.STREAM_CODEC, (payload, ctx) ->
                        ctx.enqueueWork(() -> {
                            if (ctx.player() instanceof ServerPlayer sp) {
                                // Vendors.handleNpcAction receives the whole payload and reads the
                                // action from it.
                                com.norlevan.hub.Vendors.handleNpcAction(sp, payload);
                            }
                        }));
    }

    /**
     * Each custom living entity type gets its attribute set here. A type left out would have no
     * base attributes when it spawns. Every build() call makes a fresh attribute set, even when
     * types share a builder method.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.TRAINING_DUMMY.get(), TrainingDummyEntity.createAttributes().build());
        event.put(ModEntities.FERAL_MINER.get(), FeralMinerEntity.createAttributes().build());
        event.put(ModEntities.BONE_ARCHER.get(), BoneArcherEntity.createAttributes().build());
        event.put(ModEntities.FOREMAN.get(), ForemanEntity.createAttributes().build());
        event.put(ModEntities.CRYPT_WARDEN.get(), CryptWardenEntity.createAttributes().build());
        event.put(ModEntities.CRYPT_WRAITH.get(), CryptWraithEntity.createAttributes().build());
        event.put(ModEntities.ASH_GHOUL.get(), AshGhoulEntity.createAttributes().build());
        event.put(ModEntities.RISEN_WARRIOR.get(), RisenWarriorEntity.createAttributes().build());
        event.put(ModEntities.GOBLIN_RAIDER.get(), com.norlevan.entity.GoblinRaiderEntity.createAttributes().build());
        event.put(ModEntities.GOBLIN_BOMBER.get(), com.norlevan.entity.GoblinBomberEntity.createAttributes().build());
        event.put(ModEntities.WARCHIEF_GRAKK.get(), com.norlevan.entity.WarchiefGrakkEntity.createAttributes().build());
        event.put(ModEntities.BLIGHTED_STALKER.get(), com.norlevan.entity.BlightedStalkerEntity.createAttributes().build());
        event.put(ModEntities.THORN_BEAST.get(), com.norlevan.entity.ThornBeastEntity.createAttributes().build());
        event.put(ModEntities.SPORE_SHAMAN.get(), com.norlevan.entity.SporeShamanEntity.createAttributes().build());
        event.put(ModEntities.HEARTWOOD.get(), com.norlevan.entity.HeartwoodEntity.createAttributes().build());
        // From here on, sixteen late-dungeon enemy types share the attribute set from
        // LateDungeonEnemyEntity. The four bosses at the end share the set from
        // LateDungeonBossEntity, so changing either builder changes every type that uses it.
        event.put(ModEntities.HOLLOW_KNIGHT.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.ICE_WHISP.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.FROST_ARCHER.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.TOMB_HOUND.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.CULT_ZEALOT.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.FLAME_CALLER.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.CHAINED_BRUTE.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.EMBER_ASH_GHOUL.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.CLOCKWORK_SENTINEL.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.SCRAP_SWARM.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.STEAM_ARCHON.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.FORGE_WARDEN.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.VOID_DUELIST.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.NULL_WATCHER.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.RIFT_SPAWN.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.VAULT_SENTINEL.get(), LateDungeonEnemyEntity.createAttributes().build());
        event.put(ModEntities.PALE_WARDEN.get(), LateDungeonBossEntity.createAttributes().build());
        event.put(ModEntities.EMBER_PROPHET.get(), LateDungeonBossEntity.createAttributes().build());
        event.put(ModEntities.FOUNDRY_COLOSSUS.get(), LateDungeonBossEntity.createAttributes().build());
        event.put(ModEntities.HOLLOW_KING.get(), LateDungeonBossEntity.createAttributes().build());
    }

    /**
     * Only the feral miner gets a natural spawn rule here. ON_GROUND with the
     * MOTION_BLOCKING_NO_LEAVES heightmap places it on solid ground and ignores leaves,
     * checkSpawnRules accepts or rejects each attempt, and REPLACE overrides any placement already
     * registered for the type.
     */
    private void registerSpawnPlacements(net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent event) {
        event.register(ModEntities.FERAL_MINER.get(),
                net.minecraft.world.entity.SpawnPlacementTypes.ON_GROUND,
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                FeralMinerEntity::checkSpawnRules,
                net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private void addCreativeTabItems(BuildCreativeModeTabContentsEvent event) {
        // The event fires once for each tab being built, so the tab key picks which list is added.
        // Both checks are separate ifs, and accept order sets the display order inside the tab.
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(ModItems.WARDEN_BLADE.get());
            event.accept(ModItems.EMBER_STAFF.get());
            event.accept(ModItems.WARDEN_BOW.get());
            event.accept(ModItems.HEALTH_POTION.get());
            event.accept(ModItems.MANA_POTION.get());
            event.accept(ModItems.TOWN_PORTAL_SCROLL.get());
            event.accept(ModItems.MINE_MAP.get());
            event.accept(ModItems.DUNGEON_COMPASS.get());
            event.accept(ModItems.ECTOPLASM.get());
            event.accept(ModItems.DUNGEON_KEY.get());
            event.accept(ModItems.MAGIC_GEM.get());
            event.accept(ModItems.BACKPACK.get());
        }
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            // Six spawn eggs are added to the vanilla spawn-egg tab in this order.
            event.accept(ModItems.TRAINING_DUMMY_SPAWN_EGG.get());
            event.accept(ModItems.FERAL_MINER_SPAWN_EGG.get());
            event.accept(ModItems.BONE_ARCHER_SPAWN_EGG.get());
            event.accept(ModItems.ASH_GHOUL_SPAWN_EGG.get());
            event.accept(ModItems.RISEN_WARRIOR_SPAWN_EGG.get());
            event.accept(ModItems.FOREMAN_SPAWN_EGG.get());
        }
    }
}

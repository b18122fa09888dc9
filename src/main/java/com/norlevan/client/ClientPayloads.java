/*
 * Registers a client-bound handler for each server payload type imported here, and each handler
 * defers its body with enqueueWork so it runs on the client main thread instead of the network
 * thread. Most handlers copy payload fields into static client mirrors such as ClientProgress,
 * ClientCombatState, ClientAchievements, QuestTrackerHud and WorldMapClientState, which HUD and
 * screen code read later. The others build a screen from the payload and open it. register must
 * receive the NeoForge payload registrar while payloads are being registered, so the handlers
 * exist before any of these payloads arrive.
 */
package com.norlevan.client;

import com.norlevan.combat.CombatState;
import com.norlevan.net.AbilityCooldownPayload;
import com.norlevan.net.AchievementSyncPayload;
import com.norlevan.net.CharacterIdentityPayload;
import com.norlevan.net.CombatFxPayload;
import com.norlevan.net.CombatStateSyncPayload;
import com.norlevan.net.DungeonRevealPayload;
import com.norlevan.net.DungeonVictoryPayload;
import com.norlevan.net.OpenCharacterSelectPayload;
import com.norlevan.net.OpenMayorPayload;
import com.norlevan.net.OpenNpcPayload;
import com.norlevan.net.OpenTeleportGatePayload;
import com.norlevan.net.ProgressSyncPayload;
import com.norlevan.net.WorldMapSnapshotPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPayloads {

    public static void register(PayloadRegistrar registrar) {
        // Starts the local cooldown for the payload's ability slot, using the tick count it
        // carries.
        registrar.playToClient(AbilityCooldownPayload.TYPE, AbilityCooldownPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(
                        () -> ClientAbilities.startCooldown(payload.slot(), payload.ticks())));

        registrar.playToClient(AchievementSyncPayload.TYPE, AchievementSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientAchievements.apply(
                        payload.completed(), payload.progress())));

        // A full progress snapshot: every ClientProgress field is overwritten. The talent set and
        // the bar are cleared and then refilled, so ids missing from the new snapshot do not stay
        // behind.
        registrar.playToClient(ProgressSyncPayload.TYPE, ProgressSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    ClientProgress.level = payload.level();
                    ClientProgress.xp = payload.xp();
                    ClientProgress.xpNeeded = payload.xpNeeded();
                    ClientProgress.points = payload.points();
                    ClientProgress.learnedMask = payload.learnedMask();
                    ClientProgress.talents.clear();
                    ClientProgress.talents.addAll(payload.talents());
                    // The bar takes whatever length the payload sends. If it is shorter than the
                    // default eight slots, ClientProgress.talentSlot returns "" for slots past the
                    // end.
                    ClientProgress.talentBar.clear();
                    ClientProgress.talentBar.addAll(payload.talentBar());
                    ClientProgress.attributePoints = payload.attributePoints();
                    ClientProgress.vitality = payload.vitality();
                    ClientProgress.endurance = payload.endurance();
                    ClientProgress.spirit = payload.spirit();
                    ClientProgress.maxStamina = payload.maxStamina();
                    ClientProgress.maxSpirit = payload.maxSpirit();
                    ClientProgress.spiritLabel = payload.spiritLabel();
                    ClientProgress.spiritColor = payload.spiritColor();
                }));

        registrar.playToClient(CombatFxPayload.TYPE, CombatFxPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // The two fx checks are separate ifs, so each code is handled on its own. A
                    // parry plays the riposte clip on the receiving client's player with a
                    // one-tick fade.
                    if (payload.fx() == CombatFxPayload.PARRY) {
                        var p = context.player();
                        // The instanceof check also skips the animation when the context has no
                        // player.
                        if (p instanceof AbstractClientPlayer cp) {
                            CombatAnimations.play(cp, "parry_riposte", 1);
                        }
                    }
                    if (payload.fx() == CombatFxPayload.TAUNT) { // taunt active
                        var p = context.player();
                        if (p instanceof LocalPlayer lp) {
                            // Sets the countdown to 80 ticks, which is four seconds at 20 ticks
                            // per second. This handler only sets the counter and never decrements
                            // it.
                            ClientCombatState.tauntTicksRemaining = 80;
                            // Passing true shows the text in the action bar instead of chat. The
                            // section-sign codes color the two halves of the message.
                            lp.displayClientMessage(
                                    Component.literal(
                                            "§6TAUNT ACTIVE §7— nearby enemies are focused on you"), true);
                        }
                    }
                }));

        registrar.playToClient(CombatStateSyncPayload.TYPE, CombatStateSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // The state arrives as an index into CombatState.VALUES, so client and server
                    // must share the same enum order.
                    ClientCombatState.state = CombatState.VALUES[payload.state()];
                    ClientCombatState.stamina = payload.stamina();
                    ClientCombatState.mana = payload.mana();
                }));

        registrar.playToClient(OpenCharacterSelectPayload.TYPE,
                OpenCharacterSelectPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    var mc = Minecraft.getInstance();
                    mc.setScreen(new CharacterSelectScreen(payload.hasCharacter(), payload.name(),
                            payload.classId(), payload.level()));
                }));

        registrar.playToClient(CharacterIdentityPayload.TYPE, CharacterIdentityPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    ClientProgress.characterName = payload.name();
                    ClientProgress.className = payload.className();
                    ClientProgress.classId = payload.classId();
                    // The character panel reads the hero from the client player's CHARACTER data,
                    // which only this payload brings from the server.
                    if (Minecraft.getInstance().player != null) {
                        // Writes the identity into the player's CHARACTER attachment in place. The
                        // cosmetics arrive packed and are unpacked by the attachment.
                        var c = Minecraft.getInstance().player.getData(com.norlevan.registry.ModAttachments.CHARACTER);
                        c.name = payload.name();
                        c.classId = payload.classId();
                        c.unpackCosmetics(payload.cosmetics());
                    }
                }));

        // The quest tracker HUD updates on every mayor payload, even when openScreen is false, so
        // tracking stays current without the dialog opening.
        registrar.playToClient(OpenMayorPayload.TYPE, OpenMayorPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    QuestTrackerHud.apply(payload.activeId(),
                            payload.progress(), payload.goal(), payload.targetX(),
                            payload.targetY(), payload.targetZ());
                    QuestTrackerHud.setAccepted(payload.accepted());
                    var mc = Minecraft.getInstance();
                    if (!payload.openScreen()) {
                        return;
                    }
                    // An open MayorScreen is refreshed in place instead of being replaced, so the
                    // player's current view of it survives the update.
                    if (mc.screen instanceof MayorScreen ms) {
                        ms.apply(payload.activeId(), payload.progress(), payload.goal(),
                                payload.storyStage(), payload.completed(), payload.accepted(),
                                payload.blurb());
                    } else {
                        mc.setScreen(new MayorScreen(payload.activeId(), payload.progress(),
                                payload.goal(), payload.storyStage(), payload.completed(),
                                payload.accepted(), payload.blurb()));
                    }
                }));

        // Replaces whatever screen is open with the NPC dialog for the given entity id.
        registrar.playToClient(OpenNpcPayload.TYPE, OpenNpcPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> Minecraft
                        .getInstance().setScreen(new NpcInteractionScreen(payload.entityId(),
                                payload.npcType(), payload.name(), payload.greeting(),
                                payload.hasQuests(), payload.canTrade()))));

        // Only updates the HUD's dungeon marker and opens no screen.
        registrar.playToClient(DungeonRevealPayload.TYPE, DungeonRevealPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> QuestTrackerHud
                        .setDungeonMarker(payload.dungeonId(),
                                payload.dungeonName(), payload.x(), payload.y(), payload.z())));

        // Opens the gate picker with the payload's gate list and the id to preselect.
        registrar.playToClient(OpenTeleportGatePayload.TYPE,
                OpenTeleportGatePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> Minecraft
                        .getInstance().setScreen(
                                new TeleportGateScreen(payload.gates(), payload.selectedId()))));

        // Replaces the current screen with the victory summary built from the payload's title,
        // subtitle and rewards.
        registrar.playToClient(DungeonVictoryPayload.TYPE, DungeonVictoryPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> Minecraft
                        .getInstance().setScreen(new DungeonVictoryScreen(
                                payload.title(), payload.subtitle(), payload.rewards()))));

        // Hands the whole snapshot to WorldMapClientState to apply.
        registrar.playToClient(WorldMapSnapshotPayload.TYPE, WorldMapSnapshotPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(
                        () -> WorldMapClientState.apply(payload)));
    }

    private ClientPayloads() {}
}

/*
 * Binds each server-to-client payload's channel id to its stream codec on the given registrar, so
 * those packets can be encoded and decoded. Each of the thirteen calls pairs a payload's TYPE with
 * its STREAM_CODEC and is independent of the others.
 */
package com.norlevan.net;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers every server-to-client {@link CustomPacketPayload} type via
 * {@link PayloadRegistrar#playToClient}, with no-op handlers on this side.
 */
public final class ServerPayloads {
    /**
     * Private constructor: only the static method is used, so no instances are made.
     */
    private ServerPayloads() {}

    /**
     * A payload type left out here has no codec bound to its id, so it cannot be sent or decoded
     * on this channel.
     */
    public static void register(PayloadRegistrar registrar) {
        // The handler lambda ignores both arguments, so a packet of this type arriving on this
        // side triggers nothing.
        registrar.playToClient(
                AbilityCooldownPayload.TYPE,
                AbilityCooldownPayload.STREAM_CODEC,
                (payload, context) -> {});
        // ProgressSyncPayload uses a hand-written codec whose read order must mirror its write
        // order field for field.
        registrar.playToClient(
                ProgressSyncPayload.TYPE,
                ProgressSyncPayload.STREAM_CODEC,
                (payload, context) -> {});
        registrar.playToClient(
                AchievementSyncPayload.TYPE,
                AchievementSyncPayload.STREAM_CODEC,
                (payload, context) -> {});
        registrar.playToClient(
                CombatFxPayload.TYPE,
                CombatFxPayload.STREAM_CODEC,
                (payload, context) -> {});
        registrar.playToClient(
                CombatStateSyncPayload.TYPE,
                CombatStateSyncPayload.STREAM_CODEC,
                (payload, context) -> {});
        registrar.playToClient(
                OpenCharacterSelectPayload.TYPE,
                OpenCharacterSelectPayload.STREAM_CODEC,
                (payload, context) -> {});
        registrar.playToClient(
                CharacterIdentityPayload.TYPE,
                CharacterIdentityPayload.STREAM_CODEC,
                (payload, context) -> {});
        registrar.playToClient(
                OpenMayorPayload.TYPE,
                OpenMayorPayload.STREAM_CODEC,
                (payload, context) -> {});
        registrar.playToClient(
                OpenNpcPayload.TYPE,
                OpenNpcPayload.STREAM_CODEC,
                (payload, context) -> {});
        registrar.playToClient(
                DungeonRevealPayload.TYPE,
                DungeonRevealPayload.STREAM_CODEC,
                (payload, context) -> {});
        registrar.playToClient(
                OpenTeleportGatePayload.TYPE,
                OpenTeleportGatePayload.STREAM_CODEC,
                (payload, context) -> {});
        registrar.playToClient(
                DungeonVictoryPayload.TYPE,
                DungeonVictoryPayload.STREAM_CODEC,
                (payload, context) -> {});
        // WorldMapSnapshotPayload's codec caps initial list capacities when decoding but still
        // reads every entry the sender counted.
        registrar.playToClient(
                WorldMapSnapshotPayload.TYPE,
                WorldMapSnapshotPayload.STREAM_CODEC,
                (payload, context) -> {});
    }
}

/*
 * Carries a gate id and a new name as two UTF-8 strings on the norlevan:teleport_gate_rename
 * channel.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client-to-server: set the custom name of the gate {@code gateId}. */
public record TeleportGateRenamePayload(String gateId, String name) implements CustomPacketPayload {

    public static final Type<TeleportGateRenamePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "teleport_gate_rename"));

    /**
     * Both fields are plain strings, so the composite order alone tells them apart on the wire;
     * swapping the two codec lines would silently swap id and name. Each string is subject only to
     * the default UTF-8 length limit.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TeleportGateRenamePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, TeleportGateRenamePayload::gateId,
                    ByteBufCodecs.STRING_UTF8, TeleportGateRenamePayload::name,
                    TeleportGateRenamePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Carries a single gate id string on the norlevan:teleport_gate_select channel; the record holds
 * nothing else.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client-to-server: travel to the selected gate, addressed by its {@code gateId}. */
public record TeleportGateSelectPayload(String gateId) implements CustomPacketPayload {

    public static final Type<TeleportGateSelectPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "teleport_gate_select"));

    /**
     * Single-field composite: the id is written as a length-prefixed UTF-8 string and read back
     * into a new record. An empty id encodes and decodes like any other string.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TeleportGateSelectPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, TeleportGateSelectPayload::gateId,
                    TeleportGateSelectPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

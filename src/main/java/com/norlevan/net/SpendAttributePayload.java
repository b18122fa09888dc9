/*
 * Wire message naming an attribute and a point count, encoded as a UTF-8 string followed by an
 * int.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-to-server: spend {@code amount} attribute points into the named
 * attribute (e.g. {@code "vitality"}, {@code "endurance"}, {@code "spirit"}).
 */
public record SpendAttributePayload(String attribute, int amount) implements CustomPacketPayload {

    public static final Type<SpendAttributePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "spend_attribute"));

    /**
     * Field order in composite fixes the wire order: the string first, then amount as a fixed
     * four-byte int rather than a VarInt. The codec places no bound on amount, so zero or negative
     * values decode as sent.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpendAttributePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SpendAttributePayload::attribute,
                    ByteBufCodecs.INT, SpendAttributePayload::amount,
                    SpendAttributePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

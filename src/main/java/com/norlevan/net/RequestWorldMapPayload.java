/*
 * Carries no fields, so only the channel id travels; receiving it is the entire message.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestWorldMapPayload() implements CustomPacketPayload {

    public static final Type<RequestWorldMapPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "request_world_map"));

    /**
     * The unit codec writes no bytes and decodes to this single shared instance, which works
     * because every field-less record instance is equal.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestWorldMapPayload> STREAM_CODEC =
            StreamCodec.unit(new RequestWorldMapPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

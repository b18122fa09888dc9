/*
 * Wraps a single hand byte in a custom payload under norlevan:food_use; the composite codec writes
 * and reads only that byte.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Food use with the hand given as a byte. */
public record FoodUsePayload(byte hand) implements CustomPacketPayload {
    public static final Type<FoodUsePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "food_use"));

    /**
     * No mapping from the byte to a hand happens here; the value passes through unchanged and its
     * meaning rests with the code that builds and reads the payload.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FoodUsePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, FoodUsePayload::hand,
                    FoodUsePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

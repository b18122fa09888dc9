/*
 * Carries one talent id string as a custom payload under the id norlevan:learn_talent.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Request to learn a talent by id. */
public record LearnTalentPayload(String talentId) implements CustomPacketPayload {
    public static final Type<LearnTalentPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "learn_talent"));

    /**
     * STRING_UTF8 writes a VarInt length prefix and the UTF-8 bytes; talentId is written as given,
     * with no null-to-empty substitution as in the hand-written codecs here.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LearnTalentPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, LearnTalentPayload::talentId,
                    LearnTalentPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

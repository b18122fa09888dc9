/*
 * Wraps a skill-tree node index in a single byte under the id norlevan:learn_skill.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Request to learn the skill at a skill-tree node. */
public record LearnSkillPayload(byte node) implements CustomPacketPayload {
    public static final Type<LearnSkillPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "learn_skill"));

    /**
     * A byte holds -128 to 127, so node numbers must fit that range; the composite codec writes
     * and reads only this byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LearnSkillPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BYTE, LearnSkillPayload::node, LearnSkillPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

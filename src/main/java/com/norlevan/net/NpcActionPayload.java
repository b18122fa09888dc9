/*
 * Sends an action code together with the network id of the NPC entity it targets.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Interaction with an NPC entity. {@code action} 0=QUESTS, 1=TRADE, 2=TALK. */
public record NpcActionPayload(byte action, int entityId) implements CustomPacketPayload {
    public static final byte QUESTS = 0;
    public static final byte TRADE = 1;
    public static final byte TALK = 2;

    public static final Type<NpcActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "npc_action"));

    /**
     * Encodes the action byte then the entity id as a fixed 4-byte int, 5 bytes in all;
     * OpenNpcPayload sends its entity id as a VarInt instead, so the two layouts are not
     * interchangeable.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NpcActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, NpcActionPayload::action,
                    ByteBufCodecs.INT, NpcActionPayload::entityId,
                    NpcActionPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Sends an NPC entity's id, type, name, greeting and two capability flags for opening its
 * dialogue. The entity id goes out as a VarInt, followed by three length-prefixed strings and two
 * booleans, and decode reads them in the same order.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Opens the dialogue for an NPC entity. */
public record OpenNpcPayload(int entityId, String npcType, String name,
                             String greeting, boolean hasQuests,
                             boolean canTrade) implements CustomPacketPayload {
    public static final Type<OpenNpcPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "open_npc"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenNpcPayload> STREAM_CODEC =
            StreamCodec.of(OpenNpcPayload::encode, OpenNpcPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, OpenNpcPayload p) {
        buf.writeVarInt(p.entityId);
        // A null type, name or greeting is sent as an empty string, so the receiver gets empty
        // values, never null.
        buf.writeUtf(p.npcType == null ? "" : p.npcType);
        buf.writeUtf(p.name == null ? "" : p.name);
        buf.writeUtf(p.greeting == null ? "" : p.greeting);
        buf.writeBoolean(p.hasQuests);
        buf.writeBoolean(p.canTrade);
    }

    private static OpenNpcPayload decode(RegistryFriendlyByteBuf buf) {
        // Constructor arguments are evaluated left to right, which keeps these reads aligned with
        // the write order in encode.
        return new OpenNpcPayload(buf.readVarInt(), buf.readUtf(), buf.readUtf(),
                buf.readUtf(), buf.readBoolean(), buf.readBoolean());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

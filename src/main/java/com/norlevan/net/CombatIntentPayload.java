package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * A combat intent: an action byte (one of the constants below) plus a horizontal
 * direction {@code dx, dz}.
 */
public record CombatIntentPayload(byte action, float dx, float dz) implements CustomPacketPayload {

    /**
     * These numbers are the wire values; renumbering one breaks any peer that still uses the old
     * numbers.
     */
    public static final byte LIGHT_ATTACK = 0;
    public static final byte HEAVY_ATTACK = 1;
    public static final byte BLOCK_START = 2;
    public static final byte BLOCK_END = 3;
    public static final byte DODGE = 4;
    public static final byte ROLL = 5;
    public static final byte CAST = 6;
    public static final byte CHANNEL_START = 7;
    public static final byte CHANNEL_END = 8;

    /**
     * The id must be the same on client and server and distinct from every other norlevan
     * payload.
     */
    public static final Type<CombatIntentPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "combat_intent"));

    /**
     * Field order is wire order: the action byte, then dx and dz as 4-byte floats, 9 bytes in all.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CombatIntentPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE,  CombatIntentPayload::action,
            ByteBufCodecs.FLOAT, CombatIntentPayload::dx,
            ByteBufCodecs.FLOAT, CombatIntentPayload::dz,
            CombatIntentPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

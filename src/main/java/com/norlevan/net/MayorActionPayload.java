/*
 * Pairs a mayor action code with the quest id it applies to and sends both in one custom payload.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MayorActionPayload(byte action, String questId) implements CustomPacketPayload {
    /**
     * Action codes run 0 to 4; the codec sends the byte as is, so sender and receiver must agree
     * on these values.
     */
    public static final byte ACCEPT = 0;
    public static final byte TURN_IN = 1;
    public static final byte ABANDON = 2;
    public static final byte REFRESH = 3;
    public static final byte SELECT = 4;

    public static final Type<MayorActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "mayor_action"));

    /**
     * Writes the action byte first, then the quest id as a length-prefixed UTF-8 string; questId
     * is written as given, with no null substitution.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MayorActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, MayorActionPayload::action,
                    ByteBufCodecs.STRING_UTF8, MayorActionPayload::questId,
                    MayorActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

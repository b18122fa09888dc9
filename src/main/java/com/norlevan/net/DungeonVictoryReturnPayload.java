/*
 * Wraps one action byte in a custom payload; the composite codec writes that byte alone, so each
 * message body is one byte long.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The player's choice after a dungeon victory, e.g. {@link #RETURN_HOME}. */
public record DungeonVictoryReturnPayload(byte action) implements CustomPacketPayload {

    /**
     * This is the only value defined here; any other byte still decodes, since the codec passes
     * the byte through unchanged.
     */
    public static final byte RETURN_HOME = 0;

    public static final Type<DungeonVictoryReturnPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "dungeon_victory_return"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DungeonVictoryReturnPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BYTE, DungeonVictoryReturnPayload::action,
                    DungeonVictoryReturnPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

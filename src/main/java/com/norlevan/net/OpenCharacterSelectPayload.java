/*
 * Packs four character-select fields into one custom payload through a composite codec that writes
 * a boolean, a length-prefixed string and two fixed 4-byte ints, in that order.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Opens character select: whether the player already has a character and, if so,
 * its name, class id and level.
 */
public record OpenCharacterSelectPayload(boolean hasCharacter, String name,
                                          int classId, int level) implements CustomPacketPayload {
    public static final Type<OpenCharacterSelectPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "open_character_select"));

    /**
     * All four fields are encoded whatever hasCharacter says, so even a payload with no character
     * still carries a name string, written as given without null substitution, and both ints.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenCharacterSelectPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,        OpenCharacterSelectPayload::hasCharacter,
                    ByteBufCodecs.STRING_UTF8, OpenCharacterSelectPayload::name,
                    ByteBufCodecs.INT,         OpenCharacterSelectPayload::classId,
                    ByteBufCodecs.INT,         OpenCharacterSelectPayload::level,
                    OpenCharacterSelectPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Encoded with a composite codec: name and className as UTF-8 strings, then classId and cosmetics
 * as fixed four-byte ints, decoded in the same order. Class name and class id are sent
 * independently, and the codec does not check that they agree.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

// The player's chosen character (name + class + packed cosmetics).
public record CharacterIdentityPayload(String name, String className, int classId, int cosmetics) implements CustomPacketPayload {
	public static final Type<CharacterIdentityPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "character_identity"));
	public static final StreamCodec<RegistryFriendlyByteBuf, CharacterIdentityPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, CharacterIdentityPayload::name,
			ByteBufCodecs.STRING_UTF8, CharacterIdentityPayload::className,
			ByteBufCodecs.INT, CharacterIdentityPayload::classId,
			ByteBufCodecs.INT, CharacterIdentityPayload::cosmetics,
			CharacterIdentityPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

/*
 * Network message pairing a one-byte bar slot with a talent id string. The composite codec writes
 * the slot byte and then the UTF-8 string, and reads them in that order. type() returns the
 * "norlevan:bind_talent_bar" id.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BindTalentBarPayload(byte slot, String talentId) implements CustomPacketPayload {
	public static final Type<BindTalentBarPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "bind_talent_bar"));
	public static final StreamCodec<RegistryFriendlyByteBuf, BindTalentBarPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.BYTE, BindTalentBarPayload::slot,
			ByteBufCodecs.STRING_UTF8, BindTalentBarPayload::talentId,
			BindTalentBarPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

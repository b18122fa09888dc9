/*
 * One-byte network message holding a slot number, identified by "norlevan:ability_intent". Its
 * composite codec writes and reads exactly that byte, so a sender must narrow the slot to the byte
 * range -128 to 127.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AbilityIntentPayload(byte slot) implements CustomPacketPayload {
	public static final Type<AbilityIntentPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "ability_intent"));
	public static final StreamCodec<RegistryFriendlyByteBuf, AbilityIntentPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.BYTE, AbilityIntentPayload::slot,
			AbilityIntentPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

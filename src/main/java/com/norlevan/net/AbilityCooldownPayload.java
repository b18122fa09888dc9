/*
 * Network message carrying a slot byte and a tick count. Its composite stream codec writes the
 * slot as one byte, then the ticks as a fixed four-byte int, and reads them back in the same
 * order. type() returns TYPE, the id "norlevan:ability_cooldown".
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AbilityCooldownPayload(byte slot, int ticks) implements CustomPacketPayload {
	public static final Type<AbilityCooldownPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "ability_cooldown"));
	public static final StreamCodec<RegistryFriendlyByteBuf, AbilityCooldownPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.BYTE, AbilityCooldownPayload::slot,
			ByteBufCodecs.INT, AbilityCooldownPayload::ticks,
			AbilityCooldownPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

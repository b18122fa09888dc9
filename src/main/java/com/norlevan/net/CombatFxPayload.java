/*
 * One-byte effect message sent under "norlevan:combat_fx". The composite codec writes and reads
 * only that byte, and type() returns TYPE.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CombatFxPayload(byte fx) implements CustomPacketPayload {
	/**
	 * Effect codes. Other byte values decode unchanged because the codec does not restrict them.
	 */
	public static final byte PARRY = 0;
	public static final byte TAUNT = 1;
	public static final Type<CombatFxPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "combat_fx"));
	public static final StreamCodec<RegistryFriendlyByteBuf, CombatFxPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.BYTE, CombatFxPayload::fx,
			CombatFxPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

/*
 * Character panel command made of an action byte and two int arguments, sent under
 * "norlevan:character_panel_action". The composite codec writes the byte and then both ints as
 * fixed four-byte values, reading them back in that order.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CharacterPanelActionPayload(byte action, int first, int second) implements CustomPacketPayload {
	/**
	 * Action codes. Any other byte value still decodes, since the codec does not restrict it.
	 */
	public static final byte SWAP = 0;
	public static final byte CRAFT_PLANKS = 1;
	public static final byte CRAFT_STICKS = 2;
	public static final byte COSMETIC = 3;
	public static final Type<CharacterPanelActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "character_panel_action"));
	public static final StreamCodec<RegistryFriendlyByteBuf, CharacterPanelActionPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.BYTE, CharacterPanelActionPayload::action,
			ByteBufCodecs.INT, CharacterPanelActionPayload::first,
			ByteBufCodecs.INT, CharacterPanelActionPayload::second,
			CharacterPanelActionPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

/*
 * Character-selection message with an action byte, a name, a class number and a packed cosmetics
 * int. The hand-written codec writes the action as one byte, the name as UTF (null sent as empty)
 * and both ints as VarInts, then decodes them in the same order.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CharacterChoicePayload(byte action, String name, int classId, int cosmetics) implements CustomPacketPayload {
	/**
	 * Action codes. The codec does not check them, so any byte value decodes unchanged.
	 */
	public static final byte CONTINUE = 0;
	public static final byte CREATE = 1;
	public static final byte DELETE = 2;
	public static final Type<CharacterChoicePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "character_choice"));
	public static final StreamCodec<RegistryFriendlyByteBuf, CharacterChoicePayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> encode(buf, p),
			CharacterChoicePayload::decode);

	private static void encode(RegistryFriendlyByteBuf buf, CharacterChoicePayload p) {
		buf.writeByte(p.action);
		buf.writeUtf(p.name == null ? "" : p.name);
		// VarInt keeps small non-negative ids to one byte, while negative values take five.
		buf.writeVarInt(p.classId);
		buf.writeVarInt(p.cosmetics);
	}

	private static CharacterChoicePayload decode(RegistryFriendlyByteBuf buf) {
		return new CharacterChoicePayload(buf.readByte(), buf.readUtf(), buf.readVarInt(), buf.readVarInt());
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

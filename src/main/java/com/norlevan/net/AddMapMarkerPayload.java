/*
 * Marker request whose fields mirror the parameters of WorldMapService.addMarker: category, name,
 * description, block x, y, z and colour. The hand-written codec writes the three strings, then
 * four fixed four-byte ints.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AddMapMarkerPayload(String category, String name, String description, int x, int y, int z, int color) implements CustomPacketPayload {
	public static final Type<AddMapMarkerPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "add_map_marker"));
	public static final StreamCodec<RegistryFriendlyByteBuf, AddMapMarkerPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> encode(buf, p),
			AddMapMarkerPayload::decode);

	private static void encode(RegistryFriendlyByteBuf buf, AddMapMarkerPayload p) {
		// Null strings are written as empty strings, so decoding never yields null, though decoded
		// values can still be blank.
		buf.writeUtf(p.category == null ? "" : p.category);
		buf.writeUtf(p.name == null ? "" : p.name);
		buf.writeUtf(p.description == null ? "" : p.description);
		// Coordinates and colour are read back in the same x, y, z, colour order.
		buf.writeInt(p.x);
		buf.writeInt(p.y);
		buf.writeInt(p.z);
		buf.writeInt(p.color);
	}

	private static AddMapMarkerPayload decode(RegistryFriendlyByteBuf buf) {
		// Java evaluates constructor arguments left to right, which matches the write order.
		// readUtf without an argument applies the buffer's default maximum length.
		return new AddMapMarkerPayload(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

/*
 * Carries a list of completed ids and a map from id to integer progress, using a hand-written
 * codec. The codec writes a VarInt count and each UTF string, then a VarInt count and
 * key/VarInt-value pairs. decode reads in exactly that order, so encode and decode must change
 * together.
 */
package com.norlevan.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AchievementSyncPayload(List<String> completed, Map<String, Integer> progress) implements CustomPacketPayload {
	public static final Type<AchievementSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "achievement_sync"));
	public static final StreamCodec<RegistryFriendlyByteBuf, AchievementSyncPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> encode(buf, p),
			AchievementSyncPayload::decode);

	private static void encode(RegistryFriendlyByteBuf buf, AchievementSyncPayload p) {
		buf.writeVarInt(p.completed.size());
		for (String id : p.completed) buf.writeUtf(id);
		buf.writeVarInt(p.progress.size());
		for (Map.Entry<String, Integer> entry : p.progress.entrySet()) {
			buf.writeUtf(entry.getKey());
			// Values use VarInt, so small non-negative progress values take one byte and negative
			// ones take five.
			buf.writeVarInt(entry.getValue());
		}
	}

	private static AchievementSyncPayload decode(RegistryFriendlyByteBuf buf) {
		int completedCount = buf.readVarInt();
		// The initial capacity is capped by the remaining readable bytes, since each encoded
		// string needs at least one byte. A large declared count therefore cannot preallocate a
		// huge list.
		List<String> completed = new ArrayList<>(Math.min(completedCount, buf.readableBytes()));
		for (int i = 0; i < completedCount; i++) completed.add(buf.readUtf());
		int progressCount = buf.readVarInt();
		// HashMap does not keep the sender's entry order, so iteration order after decoding may
		// differ.
		Map<String, Integer> progress = new HashMap<>();
		for (int i = 0; i < progressCount; i++) {
			String id = buf.readUtf();
			progress.put(id, buf.readVarInt());
		}
		return new AchievementSyncPayload(completed, progress);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

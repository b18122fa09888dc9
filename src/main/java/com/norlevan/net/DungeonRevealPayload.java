/*
 * Sends a dungeon's id, display name and integer coordinates as one custom payload. A hand-written
 * pair of encode and decode must read exactly what the other writes, in the same order: two
 * length-prefixed UTF-8 strings, then three fixed 4-byte ints.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Reveals a dungeon: its id, display name and position. Null strings are sent as empty. */
public record DungeonRevealPayload(
        String dungeonId, String dungeonName, int x, int y, int z)
        implements CustomPacketPayload {

    public static final Type<DungeonRevealPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "dungeon_reveal"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DungeonRevealPayload> STREAM_CODEC =
            StreamCodec.of(DungeonRevealPayload::encode, DungeonRevealPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, DungeonRevealPayload p) {
        // A null id or name goes out as an empty string, so the receiver never sees null and
        // cannot tell it apart from an empty value.
        buf.writeUtf(p.dungeonId == null ? "" : p.dungeonId);
        buf.writeUtf(p.dungeonName == null ? "" : p.dungeonName);
        buf.writeInt(p.x);
        buf.writeInt(p.y);
        buf.writeInt(p.z);
    }

    private static DungeonRevealPayload decode(RegistryFriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so these reads land in id, name, x,
        // y, z order, matching encode.
        return new DungeonRevealPayload(buf.readUtf(), buf.readUtf(),
                buf.readInt(), buf.readInt(), buf.readInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Sends one dimension's map state: a dimension string, a list of explored-chunk strings and a list
 * of map markers. encode and decode walk the same fixed field sequence, each list preceded by its
 * VarInt count, and the hand-written codec wraps both.
 */
package com.norlevan.net;

import com.norlevan.map.MapMarkerState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WorldMapSnapshotPayload(String dimension, List<String> exploredChunks,
                                      List<MapMarkerState> markers) implements CustomPacketPayload {

    public static final Type<WorldMapSnapshotPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "world_map_snapshot"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WorldMapSnapshotPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> encode(buf, p),
                    buf -> decode(buf));

    private static void encode(RegistryFriendlyByteBuf buf, WorldMapSnapshotPayload p) {
        // A null dimension is written as an empty string, so the receiver sees "" rather than
        // null.
        buf.writeUtf(p.dimension == null ? "" : p.dimension);
        buf.writeVarInt(p.exploredChunks.size());
        p.exploredChunks.forEach(buf::writeUtf);
        buf.writeVarInt(p.markers.size());
        // Seven fields per marker, in this order; decode reads them back in the same order, so
        // reordering either side corrupts every later read.
        for (MapMarkerState marker : p.markers) {
            buf.writeUtf(marker.id());
            buf.writeUtf(marker.category());
            buf.writeUtf(marker.name());
            buf.writeUtf(marker.description());
            buf.writeUtf(marker.dimension());
            buf.writeBlockPos(marker.pos());
            buf.writeInt(marker.color());
        }
    }

    private static WorldMapSnapshotPayload decode(RegistryFriendlyByteBuf buf) {
        String dimension = buf.readUtf();
        // Initial list capacities are capped to bound the up-front allocations made for received lists.
        int exploredCount = buf.readVarInt();
        // Example: a count of 40000 starts the list at capacity 32768 and lets it grow; a count of
        // 10 starts at 10. The loop still reads every counted entry.
        List<String> explored = new ArrayList<>(Math.min(exploredCount, 32768));
        for (int i = 0; i < exploredCount; i++) explored.add(buf.readUtf());
        int markerCount = buf.readVarInt();
        List<MapMarkerState> markers = new ArrayList<>(Math.min(markerCount, 512));
        for (int i = 0; i < markerCount; i++) {
            // Argument order mirrors the write order in encode: id, category, name, description,
            // dimension, position, color.
            markers.add(new MapMarkerState(
                    buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(),
                    buf.readUtf(), buf.readBlockPos(), buf.readInt()));
        }
        return new WorldMapSnapshotPayload(dimension, explored, markers);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

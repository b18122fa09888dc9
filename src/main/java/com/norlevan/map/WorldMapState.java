/*
 * Per-level world map data made of explored chunk keys and markers. Both codec fields are optional
 * and default to empty lists, so saved data missing either one still decodes. The no-arg
 * constructor yields the same empty state.
 */
package com.norlevan.map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record WorldMapState(List<String> exploredChunks, List<MapMarkerState> markers) {
	public static final Codec<WorldMapState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.listOf().optionalFieldOf("exploredChunks", List.of()).forGetter(WorldMapState::exploredChunks),
			MapMarkerState.CODEC.listOf().optionalFieldOf("markers", List.of()).forGetter(WorldMapState::markers)
	).apply(instance, WorldMapState::new));

	public WorldMapState() {
		this(List.of(), List.of());
	}
}

/*
 * Immutable world map marker holding a string id, category, label, description, dimension name,
 * block position and packed int colour. Its Codec reads and writes every field as required, with
 * no defaults. WorldMapService.sync calls valid() to filter stored markers before sending them.
 */
package com.norlevan.map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;

public record MapMarkerState(String id, String category, String name, String description, String dimension, BlockPos pos, int color) {
	public static final Codec<MapMarkerState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.fieldOf("id").forGetter(MapMarkerState::id),
			Codec.STRING.fieldOf("category").forGetter(MapMarkerState::category),
			Codec.STRING.fieldOf("name").forGetter(MapMarkerState::name),
			Codec.STRING.fieldOf("description").forGetter(MapMarkerState::description),
			Codec.STRING.fieldOf("dimension").forGetter(MapMarkerState::dimension),
			BlockPos.CODEC.fieldOf("pos").forGetter(MapMarkerState::pos),
			Codec.INT.fieldOf("color").forGetter(MapMarkerState::color)
	).apply(instance, MapMarkerState::new));

	/**
	 * Only a null or blank id, category, name or dimension, or a null pos, fails. An empty
	 * description and any colour value still pass.
	 */
	public boolean valid() {
		return id != null && !id.isBlank()
				&& category != null && !category.isBlank()
				&& name != null && !name.isBlank()
				&& dimension != null && !dimension.isBlank()
				&& pos != null;
	}
}

/*
 * Holds a plot counter with a list of dungeon instance states, serialized together through CODEC.
 */
package com.norlevan.dungeon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/** Next free dungeon plot together with the list of dungeon instances. */
public record DungeonNetworkState(int nextPlot,
                                  List<DungeonInstanceState> instances) {
    /**
     * nextPlot is stored as an int field and instances as a list encoded by
     * DungeonInstanceState.CODEC.
     */
    public static final Codec<DungeonNetworkState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("nextPlot").forGetter(DungeonNetworkState::nextPlot),
            DungeonInstanceState.CODEC.listOf().fieldOf("instances")
                    .forGetter(DungeonNetworkState::instances))
            .apply(i, DungeonNetworkState::new));
}

/*
 * Holds the saved values for one dungeon instance, with a codec for storing them. Decoding needs
 * every field except dungeon_id, which defaults to "".
 */
package com.norlevan.dungeon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record DungeonInstanceState(
        long gateKey,
        long seed,
        int plot,
        int partySize,
        int layoutVersion,
        boolean built,
        String dungeonId
) {
    public static final Codec<DungeonInstanceState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("gateKey").forGetter(DungeonInstanceState::gateKey),
            Codec.LONG.fieldOf("seed").forGetter(DungeonInstanceState::seed),
            Codec.INT.fieldOf("plot").forGetter(DungeonInstanceState::plot),
            Codec.INT.fieldOf("partySize").forGetter(DungeonInstanceState::partySize),
            Codec.INT.fieldOf("layoutVersion").forGetter(DungeonInstanceState::layoutVersion),
            Codec.BOOL.fieldOf("built").forGetter(DungeonInstanceState::built),
            Codec.STRING.optionalFieldOf("dungeon_id", "").forGetter(DungeonInstanceState::dungeonId)
    ).apply(instance, DungeonInstanceState::new));
}

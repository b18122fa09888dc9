/*
 * Records the one dungeon the campaign has revealed next: its id, its display name and its gate
 * position. The codec fills missing fields with "" and BlockPos.ZERO, so saved data without them
 * loads as a state with no reveal.
 */
package com.norlevan.dungeon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;

public record DungeonCampaignState(String nextDungeonId, String nextDungeonName, BlockPos nextDungeonSite) {
    public static final Codec<DungeonCampaignState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("nextDungeonId", "").forGetter(DungeonCampaignState::nextDungeonId),
            Codec.STRING.optionalFieldOf("nextDungeonName", "").forGetter(DungeonCampaignState::nextDungeonName),
            BlockPos.CODEC.optionalFieldOf("nextDungeonSite", BlockPos.ZERO).forGetter(DungeonCampaignState::nextDungeonSite)
    ).apply(instance, DungeonCampaignState::new));

    /**
     * ZERO or a blank id count as nothing revealed, which matches the codec defaults.
     */
    public boolean hasReveal() {
        return nextDungeonSite != null && !BlockPos.ZERO.equals(nextDungeonSite) && nextDungeonId != null && !nextDungeonId.isBlank();
    }
}

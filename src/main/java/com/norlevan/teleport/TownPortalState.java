/*
 * Holds a single portal as a record, with a Codec so it can be saved and loaded. TownPortalService
 * stores it as the TOWN_PORTAL attachment and falls back to it when the portal network is empty.
 */
package com.norlevan.teleport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;

public record TownPortalState(
        boolean active,
        String ownerUuid,
        String ownerName,
        String sourceDimension,
        BlockPos sourcePos,
        BlockPos townPos
) {
    /**
     * Only active is required. A missing string field decodes to "" and a missing position to
     * BlockPos.ZERO, both of which hasPortal treats as no portal.
     */
    public static final Codec<TownPortalState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.fieldOf("active").forGetter(TownPortalState::active),
            Codec.STRING.optionalFieldOf("ownerUuid", "").forGetter(TownPortalState::ownerUuid),
            Codec.STRING.optionalFieldOf("ownerName", "").forGetter(TownPortalState::ownerName),
            Codec.STRING.optionalFieldOf("sourceDimension", "").forGetter(TownPortalState::sourceDimension),
            BlockPos.CODEC.optionalFieldOf("sourcePos", BlockPos.ZERO).forGetter(TownPortalState::sourcePos),
            BlockPos.CODEC.optionalFieldOf("townPos", BlockPos.ZERO).forGetter(TownPortalState::townPos)
    ).apply(instance, TownPortalState::new));

    /**
     * Requires active, both positions non-null and not ZERO, and a non-blank dimension. An active
     * state with a ZERO town position still counts as no portal.
     */
    public boolean hasPortal() {
        return active
                && sourcePos != null
                && townPos != null
                && !BlockPos.ZERO.equals(sourcePos)
                && !BlockPos.ZERO.equals(townPos)
                && sourceDimension != null
                && !sourceDimension.isBlank();
    }
}

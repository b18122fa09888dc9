/*
 * Describes one player portal: its id, its owner, the dimension and position it was opened from,
 * and the linked town position. The codec requires all six fields.
 */
package com.norlevan.teleport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;

public record PortalRecord(String id, String ownerUuid, String ownerName,
                           String sourceDimension, BlockPos sourcePos, BlockPos townPos) {
    public static final Codec<PortalRecord> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.fieldOf("id").forGetter(PortalRecord::id),
                    Codec.STRING.fieldOf("ownerUuid").forGetter(PortalRecord::ownerUuid),
                    Codec.STRING.fieldOf("ownerName").forGetter(PortalRecord::ownerName),
                    Codec.STRING.fieldOf("sourceDimension").forGetter(PortalRecord::sourceDimension),
                    BlockPos.CODEC.fieldOf("sourcePos").forGetter(PortalRecord::sourcePos),
                    BlockPos.CODEC.fieldOf("townPos").forGetter(PortalRecord::townPos)
            ).apply(instance, PortalRecord::new));

    /**
     * Needs a non-blank id, a non-blank source dimension and both positions set. BlockPos.ZERO
     * counts as unset, so a portal at exactly 0,0,0 is rejected. The owner fields are not checked
     * here.
     */
    public boolean valid() {
        return id != null && !id.isBlank()
                && sourceDimension != null && !sourceDimension.isBlank()
                && sourcePos != null && townPos != null
                && !BlockPos.ZERO.equals(sourcePos) && !BlockPos.ZERO.equals(townPos);
    }
}

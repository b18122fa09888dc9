/*
 * Holds the list of player portal records and converts it to and from saved data. A missing
 * "portals" field decodes to an empty list.
 */
package com.norlevan.teleport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

public record PortalNetworkState(List<PortalRecord> portals) {
    public static final Codec<PortalNetworkState> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    PortalRecord.CODEC.listOf().optionalFieldOf("portals", List.of())
                            .forGetter(PortalNetworkState::portals)
            ).apply(instance, PortalNetworkState::new));

    public PortalNetworkState() {
        this(List.of());
    }

    /**
     * Drops records that fail PortalRecord.valid, and gives an empty list when the list itself is
     * null.
     */
    public List<PortalRecord> validPortals() {
        return portals == null ? List.of() : portals.stream().filter(PortalRecord::valid).toList();
    }

    /**
     * Returns a new state instead of changing this one. The stored list is unmodifiable, and
     * List.copyOf throws on null elements.
     */
    public PortalNetworkState with(List<PortalRecord> next) {
        return new PortalNetworkState(List.copyOf(new ArrayList<>(next)));
    }
}

/*
 * Keeps player-chosen gate names keyed by gate id.
 */
package com.norlevan.teleport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

/** Persistent fast-travel metadata. */
public record TeleportNetworkState(Map<String, String> gateNames) {
    /**
     * Decoding copies the map into a HashMap so it can be changed. The gateNames field is
     * required, so data without it fails to decode.
     */
    public static final Codec<TeleportNetworkState> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.unboundedMap(Codec.STRING, Codec.STRING).fieldOf("gateNames").forGetter(TeleportNetworkState::gateNames)
            ).apply(instance, gateNames -> new TeleportNetworkState(new HashMap<>(gateNames))));

    /**
     * Starts with an empty, changeable map.
     */
    public TeleportNetworkState() {
        this(new HashMap<>());
    }
}

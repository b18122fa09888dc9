package com.norlevan.loot;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The gems socketed into a piece of gear. Capacity is derived from the
 * item (see {@link GemService#socketCount}) so the gem list only ever
 * carries occupied sockets.
 */
public record GemSockets(List<GemData> gems) {
    /**
     * Stored as a bare list of gems rather than an object.
     */
    public static final Codec<GemSockets> CODEC = GemData.CODEC.listOf()
            .xmap(GemSockets::new, GemSockets::gems);

    public static final StreamCodec<RegistryFriendlyByteBuf, GemSockets> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public GemSockets {
        // List.copyOf makes the list immutable and rejects a null list or null elements, so stored
        // sockets never change in place.
        gems = List.copyOf(gems);
    }
}

/*
 * Holds a gem's type, tier and value as an immutable record, with a saved-data codec and a network
 * codec built from that codec.
 */
package com.norlevan.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A gem's content: its effect type, tier (1-5) and the value recorded at
 * creation.
 */
public record GemData(GemType type, int tier, int value) {
    /**
     * Saved form is a map with keys type, tier and value; the type is written as its GemType id,
     * and tier is not range-checked here.
     */
    public static final Codec<GemData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            GemType.CODEC.fieldOf("type").forGetter(GemData::type),
            Codec.INT.fieldOf("tier").forGetter(GemData::tier),
            Codec.INT.fieldOf("value").forGetter(GemData::value)
    ).apply(instance, GemData::new));

    /**
     * Wraps CODEC, so network payloads carry the same fields as saved data.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GemData> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);
}

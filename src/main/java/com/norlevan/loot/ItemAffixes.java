package com.norlevan.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The rolled affixes of an item, stamped at loot time, together with the
 * {@link Rarity} they were rolled at.
 */
public record ItemAffixes(Rarity rarity, List<AffixInstance> affixes) {
    /**
     * The value is an integer percentage, e.g. 15 for 15%.
     */
    public record AffixInstance(AffixType type, int value) {
        public static final Codec<AffixInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                AffixType.CODEC.fieldOf("type").forGetter(AffixInstance::type),
                Codec.INT.fieldOf("value").forGetter(AffixInstance::value)
        ).apply(instance, AffixInstance::new));
    }

    /**
     * Field names are the stored form; renaming one breaks decoding of existing items.
     */
    public static final Codec<ItemAffixes> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Rarity.CODEC.fieldOf("rarity").forGetter(ItemAffixes::rarity),
            AffixInstance.CODEC.listOf().fieldOf("affixes").forGetter(ItemAffixes::affixes)
    ).apply(instance, ItemAffixes::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemAffixes> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /** The rolled fraction for the given affix kind (0 if the item lacks it). */
    public float fraction(AffixType type) {
        for (AffixInstance affix : affixes) {
            // Only the first affix of the given type counts. A value of 15 becomes 0.15f.
            if (affix.type() == type) return affix.value() / 100.0f;
        }
        return 0.0f;
    }
}

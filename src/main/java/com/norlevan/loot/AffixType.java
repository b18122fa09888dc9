package com.norlevan.loot;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * The stat an affix modifies. The {@code tooltipFormat} is a printf template
 * with one integer argument (the rolled percentage).
 *
 * <p>Values are integer percentages (e.g. 5 = +5%), rolled between
 * {@code minValue} and {@code maxValue}.
 */
public enum AffixType implements StringRepresentable {
    /**
     * Ids are stored through CODEC, so renaming one breaks saved items. A new constant also needs
     * a case in GemService.fromAffix, whose switch has no default and will not compile without it.
     */
    DAMAGE("damage", "Sharp", "+%d%% damage", 5, 25),
    HASTE("haste", "Swift", "+%d%% attack speed", 8, 30),
    LIFESTEAL("lifesteal", "Vampiric", "%d%% lifesteal", 4, 15),
    STAMINA("stamina", "Tireless", "-%d%% attack stamina cost", 10, 30),
    POISE("poise", "Brutal", "+%d%% poise damage", 15, 50);

    /**
     * Encodes by id through getSerializedName, not by the enum constant name.
     */
    public static final Codec<AffixType> CODEC = StringRepresentable.fromEnum(AffixType::values);

    public final String id;
    public final String prefix;
    public final String tooltipFormat;
    public final int minValue;
    public final int maxValue;

    AffixType(String id, String prefix, String tooltipFormat, int minValue, int maxValue) {
        this.id = id;
        this.prefix = prefix;
        this.tooltipFormat = tooltipFormat;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}

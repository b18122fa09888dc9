/*
 * Lists the six gem effects, each with a serialized id, the gem name used in item names, and a
 * one-integer format string for the tooltip; CODEC reads and writes types by that id.
 */
package com.norlevan.loot;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * The effect a gem grants. The {@code tooltipFormat} is a printf template
 * with one integer argument (the gem's value).
 */
public enum GemType implements StringRepresentable {
    DAMAGE("damage", "Ruby", "+%d%% damage"),
    HASTE("haste", "Topaz", "+%d%% attack speed"),
    LIFESTEAL("lifesteal", "Garnet", "%d%% lifesteal"),
    STAMINA("stamina", "Jade", "-%d%% attack stamina cost"),
    POISE("poise", "Sapphire", "+%d%% poise damage"),
    /**
     * MANA is the only type with no AffixType counterpart, so fromAffix never yields it;
     * GemService produces it through manaGem or a random createGem roll.
     */
    MANA("mana", "Aquamarine", "+%d maximum mana");

    /**
     * Saved gems decode by id, so ids must stay unique and unchanged.
     */
    public static final Codec<GemType> CODEC = StringRepresentable.fromEnum(GemType::values);

    public final String id;
    public final String displayName;
    public final String tooltipFormat;

    GemType(String id, String displayName, String tooltipFormat) {
        this.id = id;
        this.displayName = displayName;
        this.tooltipFormat = tooltipFormat;
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}

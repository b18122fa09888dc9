/*
 * Defines the five loot rarities, each with an id for CODEC, a display name, an RGB colour, the
 * formatting code placed after the section sign in item names, and the number of affixes rolled.
 */
package com.norlevan.loot;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * Loot rarity, rolled per kill tier. Decides the number of affixes and tints
 * the item name.
 */
public enum Rarity implements StringRepresentable {
    /**
     * affixCount equals the ordinal here, and LootFactory uses the ordinal for WEIGHTS columns and
     * the affix floor, so the declaration order matters.
     */
    COMMON("common", "Common", 0xFFFFFF, '7', 0),
    UNCOMMON("uncommon", "Uncommon", 0x55FF55, 'a', 1),
    RARE("rare", "Rare", 0x5555FF, '9', 2),
    EPIC("epic", "Epic", 0xAA00AA, '5', 3),
    LEGENDARY("legendary", "Legendary", 0xFFAA00, '6', 4);

    public static final Codec<Rarity> CODEC = StringRepresentable.fromEnum(Rarity::values);

    public final String id;
    public final String displayName;
    public final int color;
    public final char colorCode;
    public final int affixCount;

    Rarity(String id, String displayName, int color, char colorCode, int affixCount) {
        this.id = id;
        this.displayName = displayName;
        this.color = color;
        this.colorCode = colorCode;
        this.affixCount = affixCount;
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}

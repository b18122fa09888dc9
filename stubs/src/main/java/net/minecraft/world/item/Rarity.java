// Plain stand-in for Minecraft's Rarity, for running the mod here.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}

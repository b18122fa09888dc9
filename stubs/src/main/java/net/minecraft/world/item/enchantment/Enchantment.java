// Plain stand-in for Minecraft's Enchantment, for running the mod here.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

/** An enchantment definition: its name and highest level. Stacks refer to it through a Holder. */
public final class Enchantment {
    private final Component description;
    private final int maxLevel;

    public Enchantment(Component description, int maxLevel) {
        this.description = description;
        this.maxLevel = maxLevel;
    }

    public Component description() {
        return description;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}

// Plain stand-in for Minecraft's Enchantment, for running the mod here.
package net.minecraft.world.item.enchantment;

/** An enchantment; stacks refer to it through a Holder. */
public final class Enchantment {
}

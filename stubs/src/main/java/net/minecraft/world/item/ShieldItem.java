// Plain stand-in for Minecraft's ShieldItem, for running the mod here.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}

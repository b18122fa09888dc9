// Plain stand-in for Minecraft's BowItem, for running the mod here.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}

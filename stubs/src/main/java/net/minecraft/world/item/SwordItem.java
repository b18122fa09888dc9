// Plain stand-in for Minecraft's SwordItem, for running the mod here.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties);
    }
}

// Plain stand-in for Minecraft's CrossbowItem, for running the mod here.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}

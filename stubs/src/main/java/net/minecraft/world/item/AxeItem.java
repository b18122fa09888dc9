// Plain stand-in for Minecraft's AxeItem, for running the mod here.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }
}

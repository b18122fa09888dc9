// Plain stand-in for Minecraft's BundleItem, for running the mod here.
package net.minecraft.world.item;

public class BundleItem extends Item {
    public BundleItem(Properties properties) {
        super(properties);
    }
}

// Plain stand-in for Minecraft's MaceItem, for running the mod here.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}

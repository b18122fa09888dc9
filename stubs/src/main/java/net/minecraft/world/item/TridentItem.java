// Plain stand-in for Minecraft's TridentItem, for running the mod here.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}

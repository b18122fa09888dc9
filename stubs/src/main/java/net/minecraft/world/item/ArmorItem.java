// Plain stand-in for Minecraft's ArmorItem, for running the mod here.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(Type type, Properties properties) {
        super(properties);
    }

    public enum Type {
        HELMET,
        CHESTPLATE,
        LEGGINGS,
        BOOTS
    }
}

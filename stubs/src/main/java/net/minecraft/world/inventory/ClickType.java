// Plain stand-in for Minecraft's ClickType, for running the mod here.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}

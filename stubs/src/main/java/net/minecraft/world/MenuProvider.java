// Plain stand-in for Minecraft's MenuProvider, for running the mod here.
package net.minecraft.world;

import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
}

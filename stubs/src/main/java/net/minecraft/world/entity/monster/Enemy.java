// Plain stand-in for Minecraft's Enemy, for running the mod here.
package net.minecraft.world.entity.monster;

public interface Enemy {
}

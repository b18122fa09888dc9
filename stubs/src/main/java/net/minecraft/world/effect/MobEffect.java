// Plain stand-in for Minecraft's MobEffect, for running the mod here.
package net.minecraft.world.effect;

public class MobEffect {
}

// Plain stand-in for Minecraft's SpawnGroupData, for running the mod here.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}

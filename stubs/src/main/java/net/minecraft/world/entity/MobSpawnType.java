// Plain stand-in for Minecraft's MobSpawnType, for running the mod here.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, CHUNK_GENERATION, SPAWNER, REINFORCEMENT, PATROL
}

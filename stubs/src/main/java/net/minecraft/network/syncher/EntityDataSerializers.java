// Plain stand-in for Minecraft's EntityDataSerializers, for running the mod here.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
}

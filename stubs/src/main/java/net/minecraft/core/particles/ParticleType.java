// Plain stand-in for Minecraft's ParticleType, for running the mod here.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}

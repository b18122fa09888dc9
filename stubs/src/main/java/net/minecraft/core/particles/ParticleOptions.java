// Plain stand-in for Minecraft's ParticleOptions, for running the mod here.
package net.minecraft.core.particles;

public interface ParticleOptions {
}

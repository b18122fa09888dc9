// Plain stand-in for Minecraft's SimpleParticleType, for running the mod here.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}

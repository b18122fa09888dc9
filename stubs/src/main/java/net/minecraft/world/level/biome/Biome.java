// Plain stand-in for Minecraft's Biome, for running the mod here.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** A biome reduced to its base temperature and its colours (the stand-in has no noise or height cooling). */
public class Biome {
    private final float baseTemperature;
    private final int grassColor, waterColor;

    public Biome(float baseTemperature, int grassColor, int foliageColor, int waterColor) {
        this.baseTemperature = baseTemperature;
        this.grassColor = grassColor; this.waterColor = waterColor;
    }

    public int getGrassColor(double x, double z) { return grassColor; }
    public int getWaterColor() { return waterColor; }

    public boolean coldEnoughToSnow(BlockPos pos) { return baseTemperature < 0.15F; }
}

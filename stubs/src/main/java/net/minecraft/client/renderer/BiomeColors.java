// Plain stand-in for Minecraft's BiomeColors, for running the mod here.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** The tints of the biome at a position, read from the level's biome. */
public class BiomeColors {
    public static int getAverageGrassColor(Level level, BlockPos pos) {
        return level.getBiome(pos).value().getGrassColor(pos.getX(), pos.getZ());
    }

    public static int getAverageWaterColor(Level level, BlockPos pos) {
        return level.getBiome(pos).value().getWaterColor();
    }
}

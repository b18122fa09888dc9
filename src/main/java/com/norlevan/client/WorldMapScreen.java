/*
 * Draws a non-pausing full-screen panel with a 128 by 128 block top-down terrain map centred on
 * the player, a dot for the player and, when the quest tracker has a target, a marker pointing its
 * way. renderBackground draws the frame and calls renderTerrainMap, which lays out the map area,
 * rebuilds a static colour cache through refreshMap when the game tick, the player's block
 * position or the dimension changes, and then paints one cell per cached colour. refreshMap
 * samples the top block of each column, and terrainColor turns it into a biome water or grass tint
 * or a fixed map colour. The cache and its keys are static, so all instances of the screen share
 * them.
 */
package com.norlevan.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

public final class WorldMapScreen extends Screen {
    private static final int MAP_SIZE = 128;
    private static final int MAP_RADIUS = MAP_SIZE / 2;
    /**
     * Row-major colours: index sy * MAP_SIZE + sx, with sy as the z offset and sx as the x offset
     * from the player.
     */
    private static final int[] MAP_CACHE = new int[MAP_SIZE * MAP_SIZE];
    /**
     * These start at sentinel values so that the first render finds a mismatch and fills the
     * cache.
     */
    private static long cacheTick = Long.MIN_VALUE;
    private static int cacheX = Integer.MIN_VALUE;
    private static int cacheZ = Integer.MIN_VALUE;
    private static String cacheDimension = "";

    public WorldMapScreen() {
        super(Component.literal("World Map"));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xE0080B10);
        // The panel keeps a 40 px margin on each side and is capped at 900 by 600; a 1000 px wide
        // screen gives w = 900 and x = 50.
        int w = Math.min(width - 80, 900);
        int h = Math.min(height - 80, 600);
        int x = (width - w) / 2;
        int y = (height - h) / 2;

        g.fill(x, y, x + w, y + h, 0xFF17212A);
        g.fill(x, y, x + w, y + 2, 0xFFE0A040);
        g.drawCenteredString(font, "§6WORLD MAP", width / 2, y + 12, 0xFFFFFFFF);
        renderTerrainMap(g);
        g.drawCenteredString(font, "§8M / Escape to close", width / 2, y + h - 18, 0xFFFFFFFF);
    }

    private void renderTerrainMap(GuiGraphics g) {
        Minecraft mc = minecraft;
        ClientLevel level = mc == null ? null : mc.level;
        if (mc == null || level == null || mc.player == null) return;

        // This must stay identical to the layout in renderBackground so that the map lands inside
        // the drawn panel.
        int w = Math.min(width - 80, 900);
        int h = Math.min(height - 80, 600);
        int x = (width - w) / 2;
        int y = (height - h) / 2;
        int mapInset = 24;
        int mapX = x + mapInset;
        int mapY = y + 30;
        int mapW = w - mapInset * 2;
        int mapH = h - 68;
        // Cells get a whole-pixel size of at least 1; mapW 852 and mapH 532 give min(6, 4) = 4, a
        // 512 px map, centred by offsets of 170 and 10.
        int cellSize = Math.max(1, Math.min(mapW / MAP_SIZE, mapH / MAP_SIZE));
        int renderedW = MAP_SIZE * cellSize;
        int renderedH = MAP_SIZE * cellSize;
        mapX += (mapW - renderedW) / 2;
        mapY += (mapH - renderedH) / 2;

        int centerX = mc.player.getBlockX();
        int centerZ = mc.player.getBlockZ();
        String dimension = level.dimension().location().toString();
        long tick = level.getGameTime();
        // Game time advances every tick, so the cache only saves work between frames of the same
        // tick.
        if (tick != cacheTick || centerX != cacheX || centerZ != cacheZ || !dimension.equals(cacheDimension)) {
            refreshMap(level, centerX, centerZ);
            cacheTick = tick;
            cacheX = centerX;
            cacheZ = centerZ;
            cacheDimension = dimension;
        }

        for (int sy = 0; sy < MAP_SIZE; sy++) {
            int row = sy * MAP_SIZE;
            for (int sx = 0; sx < MAP_SIZE; sx++) {
                int color = MAP_CACHE[row + sx];
                int px = mapX + sx * cellSize;
                int py = mapY + sy * cellSize;
                // Biome tints carry no alpha byte, so full opacity is forced here.
                g.fill(px, py, px + cellSize, py + cellSize, 0xFF000000 | color);
            }
        }

        g.fill(mapX, mapY, mapX + renderedW, mapY + 1, 0xFFE0A040);
        g.fill(mapX, mapY + renderedH - 1, mapX + renderedW, mapY + renderedH, 0xFFE0A040);
        g.fill(mapX, mapY, mapX + 1, mapY + renderedH, 0xFFE0A040);
        g.fill(mapX + renderedW - 1, mapY, mapX + renderedW, mapY + renderedH, 0xFFE0A040);

        // The player's column is index MAP_RADIUS, whose cell starts exactly at the middle of the
        // rendered map.
        int cx = mapX + renderedW / 2;
        int cy = mapY + renderedH / 2;
        int dot = Math.max(2, cellSize + 1);
        g.fill(cx - dot, cy - dot, cx + dot + 1, cy + dot + 1, 0xFF55D6FF);

        if (QuestTrackerHud.hasTarget()) {
            // The marker only shows the direction, at a fixed distance from the player.
            double dx = QuestTrackerHud.targetX() - mc.player.getX();
            double dz = QuestTrackerHud.targetZ() - mc.player.getZ();
            // Clamping len to 1 avoids dividing by zero when the player stands on the target; the
            // marker sits at 0.35 of the map size, about 179 px for 512.
            double len = Math.max(1, Math.sqrt(dx * dx + dz * dz));
            int tx = cx + (int) Math.round((dx / len) * (renderedW * 0.35));
            int ty = cy + (int) Math.round((dz / len) * (renderedH * 0.35));
            g.drawString(font, "§e◆", tx - 5, ty - 6, 0xFFFFFFFF, false);
            g.drawCenteredString(font, "§7Tracked objective", tx, ty + 12, 0xFFFFFFFF);
        }
    }

    private static void refreshMap(Level level, int centerX, int centerZ) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int sy = 0; sy < MAP_SIZE; sy++) {
            // Offsets run from -64 to 63, so the player is one cell right of and below the true
            // centre of an even grid.
            int dz = sy - MAP_RADIUS;
            for (int sx = 0; sx < MAP_SIZE; sx++) {
                int dx = sx - MAP_RADIUS;
                int worldX = centerX + dx;
                int worldZ = centerZ + dz;
                int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ);
                // The WORLD_SURFACE height is the first free block above the column, hence the
                // minus one, clamped for columns with no blocks.
                pos.set(worldX, Math.max(level.getMinBuildHeight(), surfaceY - 1), worldZ);
                BlockState state = level.getBlockState(pos);
                MAP_CACHE[sy * MAP_SIZE + sx] = terrainColor(level, pos, state);
            }
        }
    }

    private static int terrainColor(Level level, BlockPos pos, BlockState state) {
        // This checks the fluid state, so waterlogged blocks also take the water tint.
        if (state.getFluidState().is(FluidTags.WATER)) return BiomeColors.getAverageWaterColor(level, pos);
        MapColor mapColor = state.getMapColor(level, pos);
        // Vegetation colours are replaced by the biome's grass tint so the map follows the local
        // biome.
        if (mapColor == MapColor.GRASS
                || mapColor == MapColor.PLANT
                || mapColor == MapColor.COLOR_GREEN
                || mapColor == MapColor.COLOR_LIGHT_GREEN
                || mapColor == MapColor.EMERALD) {
            return BiomeColors.getAverageGrassColor(level, pos);
        }
        if (mapColor == MapColor.WATER) return BiomeColors.getAverageWaterColor(level, pos);
        return fillColor(mapColor);
    }

    /** A map colour as fill reads it: the game gives ABGR, so red and blue swap places. */
    static int fillColor(MapColor mapColor) {
        int abgr = mapColor.calculateRGBColor(MapColor.Brightness.NORMAL);
        // This keeps alpha and green and swaps the low and third bytes: 0xFF112233 becomes
        // 0xFF332211.
        return (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps ticking while the map is open, so the cache keeps refreshing.
        return false;
    }
}

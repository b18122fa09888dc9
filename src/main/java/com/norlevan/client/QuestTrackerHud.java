/*
 * Draws a client-side HUD layer with a 60 by 60 block minimap at the top left and, when the active
 * quest id resolves to a QuestDef, a quest progress panel at the top right. Other code pushes
 * state in through the static setters, and render reads it every frame. While a dungeon marker is
 * active, its position replaces the quest target's. The minimap is sampled from the world surface
 * into a color cache, rebuilt when the game tick, player block or dimension changes, then painted
 * pixel by pixel with nearby players, a heading chevron and a target marker.
 */
package com.norlevan.client;

import com.norlevan.quest.QuestDef;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "norlevan", value = Dist.CLIENT)
public final class QuestTrackerHud {
    private static final int MINIMAP_SIZE = 60;
    private static final int MINIMAP_RADIUS = MINIMAP_SIZE / 2;
    /**
     * Empty means no active quest; apply stores a null id as empty.
     */
    private static String activeId = "";
    private static int progress;
    private static int goal;
    private static int targetX;
    private static int targetY;
    private static int targetZ;
    private static boolean dungeonMarkerActive;
    private static int dungeonMarkerX;
    private static int dungeonMarkerY;
    private static int dungeonMarkerZ;
    private static String dungeonMarkerName = "Dungeon";
    private static final List<String> accepted = new ArrayList<>();
    /**
     * Row-major RGB colors without alpha, one cell per block, indexed sy * MINIMAP_SIZE + sx.
     */
    private static final int[] minimapCache = new int[MINIMAP_SIZE * MINIMAP_SIZE];
    /**
     * Together with the empty dimension name, which no ResourceLocation string equals, these
     * sentinels force a rebuild on the first frame.
     */
    private static long minimapCacheTick = Long.MIN_VALUE;
    private static int minimapCacheX = Integer.MIN_VALUE;
    private static int minimapCacheZ = Integer.MIN_VALUE;
    private static String minimapCacheDimension = "";

    public static void apply(String id, int current, int target) {
        // Leaves the target at 0,0,0, which hasTarget reads as no target.
        apply(id, current, target, 0, 0, 0);
    }

    public static void apply(String id, int current, int target, int x, int y, int z) {
        activeId = id == null ? "" : id;
        progress = current;
        goal = target;
        targetX = x;
        targetY = y;
        targetZ = z;
    }

    public static void setDungeonMarker(String id, int x, int y, int z) {
        setDungeonMarker(id, "Dungeon", x, y, z);
    }

    public static void setDungeonMarker(String id, String name, int x, int y, int z) {
        // Only whether the id is non-blank matters; the id itself is not stored. A null or blank
        // name falls back to "Dungeon".
        dungeonMarkerActive = id != null && !id.isBlank();
        dungeonMarkerName = name == null || name.isBlank() ? "Dungeon" : name;
        dungeonMarkerX = x;
        dungeonMarkerY = y;
        dungeonMarkerZ = z;
    }

    public static void clearDungeonMarker() {
        dungeonMarkerActive = false;
        dungeonMarkerX = 0;
        dungeonMarkerY = 0;
        dungeonMarkerZ = 0;
        dungeonMarkerName = "Dungeon";
    }

    /**
     * Copies the given ids; null just empties the list.
     */
    public static void setAccepted(List<String> ids) {
        accepted.clear();
        if (ids != null) {
            accepted.addAll(ids);
        }
    }

    /**
     * Returns the internal list itself, so callers see later setAccepted changes and their own
     * edits alter it.
     */
    public static List<String> accepted() {
        return accepted;
    }

    public static String activeId() {
        return activeId;
    }

    public static int progress() {
        return progress;
    }

    public static int goal() {
        return goal;
    }

    public static boolean hasTarget() {
        // A quest target of exactly 0,0,0 counts as no target unless a dungeon marker is active.
        return dungeonMarkerActive || targetX != 0 || targetY != 0 || targetZ != 0;
    }

    public static int targetX() {
        // The dungeon marker takes precedence over the quest target while active; targetZ follows
        // the same rule.
        return dungeonMarkerActive ? dungeonMarkerX : targetX;
    }

    public static int targetZ() {
        return dungeonMarkerActive ? dungeonMarkerZ : targetZ;
    }

    public static boolean isDungeonMarkerActive() {
        return dungeonMarkerActive;
    }

    public static String dungeonMarkerName() {
        return dungeonMarkerName;
    }

    @SubscribeEvent
    public static void onRegister(RegisterGuiLayersEvent event) {
        // Adds render as a GUI layer drawn after the crosshair, under the id
        // norlevan:quest_tracker.
        event.registerAbove(VanillaGuiLayers.CROSSHAIR,
                ResourceLocation.fromNamespaceAndPath("norlevan", "quest_tracker"),
                QuestTrackerHud::render);
    }

    private static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while the GUI is hidden or before a player exists.
        if (mc.player == null || mc.options.hideGui) {
            return;
        }
        QuestDef def = QuestDef.byId(activeId);
        int miniX = 8;
        int miniY = 28;
        // The minimap is drawn before the quest lookup so it still shows when the active id has no
        // definition.
        renderMinimap(g, mc, miniX, miniY);
        if (def == null) {
            return;
        }
        int panelW = 190;
        int panelH = 42;
        // The panel sits 8 pixels from the right edge of the scaled GUI.
        int x = g.guiWidth() - panelW - 8;
        int y = 28;
        g.fill(x, y, x + panelW, y + panelH, 0xB0100D12);
        g.fill(x, y, x + panelW, y + 1, 0xFFE0A040);
        g.drawString(mc.font, "§6QUEST", x + 7, y + 5, 0xFFFFFFFF, true);
        g.drawString(mc.font, "§f" + def.title, x + 7, y + 16, 0xFFFFFFFF, false);
        // The goal is shown as at least 1, so a zero goal displays as progress/1.
        g.drawString(mc.font, "§e" + progress + "/" + Math.max(1, goal), x + panelW - 40, y + 16, 0xFFFFFFFF, false);
        g.fill(x + 7, y + 31, x + panelW - 7, y + 34, 0xFF33252A);
        // Fill width is the 176-pixel track times progress/goal capped at 1; for 3 of 4 it is
        // round(176 * 0.75) = 132 pixels.
        g.fill(x + 7, y + 31, x + 7 + Math.round((panelW - 14) * Math.min(1F, (float) progress / Math.max(1, goal))), y + 34, 0xFFE0A040);
    }

    private static void renderMinimap(GuiGraphics g, Minecraft mc, int x, int mapY) {
        Level level = mc.level;
        if (level == null || mc.player == null) {
            return;
        }
        int px = mc.player.getBlockX();
        int pz = mc.player.getBlockZ();
        String dimension = level.dimension().location().toString();
        long tick = level.getGameTime();
        // Game time changes every tick, so the cache is rebuilt at most once per tick and reused
        // by frames that share the same tick, block and dimension.
        if (tick != minimapCacheTick || px != minimapCacheX || pz != minimapCacheZ || !dimension.equals(minimapCacheDimension)) {
            refreshMinimap(level, px, pz);
            minimapCacheTick = tick;
            minimapCacheX = px;
            minimapCacheZ = pz;
            minimapCacheDimension = dimension;
        }

        g.fill(x, mapY, x + MINIMAP_SIZE, mapY + MINIMAP_SIZE, 0xD0101820);
        for (int sy = 0; sy < MINIMAP_SIZE; sy++) {
            int row = sy * MINIMAP_SIZE;
            for (int sx = 0; sx < MINIMAP_SIZE; sx++) {
                int color = minimapCache[row + sx];
                // Cached colors carry no alpha, so the OR makes every cell opaque.
                g.fill(x + sx, mapY + sy, x + sx + 1, mapY + sy + 1, 0xFF000000 | color);
            }
        }
        g.fill(x, mapY, x + MINIMAP_SIZE, mapY + 1, 0xFFE0A040);
        int cx = x + MINIMAP_RADIUS;
        int cy = mapY + MINIMAP_RADIUS;
        renderPlayers(g, mc, x, mapY);
        if (hasTarget()) {
            // Offsets are in blocks and the map draws one block per pixel, with +Z pointing down
            // on screen.
            double dx = targetX() - mc.player.getX();
            double dz = targetZ() - mc.player.getZ();
            double len = Math.sqrt(dx * dx + dz * dz);
            // Targets beyond the map are pinned to its edge
            double mapRadius = MINIMAP_RADIUS - 3;
            // With mapRadius 27, a target 100 blocks due east scales by 0.27 and lands at cx + 27.
            double scale = len > mapRadius ? mapRadius / len : 1D;
            int tx = cx + (int) Math.round(dx * scale);
            int ty = cy + (int) Math.round(dz * scale);
            if (dungeonMarkerActive) {
                drawDungeonMarker(g, tx, ty);
            } else {
                g.drawString(mc.font, "§e◆", tx - 4, ty - 5, 0xFFFFFFFF, false);
            }
        }
        String coords = "§7XYZ §f" + mc.player.getBlockX() + " " + mc.player.getBlockY() + " " + mc.player.getBlockZ();
        // Centers the coordinate text under the map; text wider than 60 pixels overhangs both
        // sides.
        int textX = x + (MINIMAP_SIZE - mc.font.width(coords)) / 2;
        g.drawString(mc.font, coords, textX, mapY + MINIMAP_SIZE + 3, 0xFFFFFFFF, false);
    }

    private static void renderPlayers(GuiGraphics g, Minecraft mc, int x, int mapY) {
        Level level = mc.level;
        if (level == null || mc.player == null) {
            return;
        }
        int centerX = mc.player.getBlockX();
        int centerZ = mc.player.getBlockZ();
        int cx = x + MINIMAP_RADIUS;
        int cy = mapY + MINIMAP_RADIUS;
        drawPlayerChevron(g, cx, cy, mc.player.getYRot(), 0xFFE8D94A);
        for (Player other : level.players()) {
            if (other == mc.player) {
                continue;
            }
            // Other players use exact positions measured from the local player's block position,
            // matching the block-aligned map cells.
            double dx = other.getX() - centerX;
            double dz = other.getZ() - centerZ;
            double distance = Math.sqrt(dx * dx + dz * dz);
            double scale = distance > MINIMAP_RADIUS - 3 ? (MINIMAP_RADIUS - 3) / distance : 1D;
            int px = cx + (int) Math.round(dx * scale);
            int pz = cy + (int) Math.round(dz * scale);
            // Players within 27 blocks get a 5 by 5 dot; those pinned to the edge shrink to 3 by
            // 3.
            int dot = distance > MINIMAP_RADIUS - 3 ? 1 : 2;
            g.fill(px - dot, pz - dot, px + dot + 1, pz + dot + 1, 0xFF4DA3FF);
        }
    }

    private static void drawPlayerChevron(GuiGraphics g, int x, int y, float yaw, int color) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        // Adding 180 degrees makes the white tip, drawn toward negative y, point down at yaw 0,
        // which faces +Z on this map; push and pop keep the rotation from reaching later draws.
        g.pose().mulPose(Axis.ZP.rotationDegrees(yaw + 180F));
        g.fill(-1, -5, 2, 4, color);
        g.fill(-3, 2, 4, 5, color);
        g.fill(-1, -7, 2, -4, 0xFFFFFFFF);
        g.pose().popPose();
    }

    private static void drawDungeonMarker(GuiGraphics g, int cx, int cy) {
        // A 5 by 5 dark square frames a 3 by 3 colored center on the marker point.
        g.fill(cx - 2, cy - 2, cx + 3, cy + 3, 0xFF160B16);
        g.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xFFE06AD8);
    }

    private static void refreshMinimap(Level level, int centerX, int centerZ) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int sy = 0; sy < MINIMAP_SIZE; sy++) {
            // Cell (30, 30) is the player's own block, matching the map center used for markers.
            int dz = sy - MINIMAP_RADIUS;
            for (int sx = 0; sx < MINIMAP_SIZE; sx++) {
                int dx = sx - MINIMAP_RADIUS;
                int worldX = centerX + dx;
                int worldZ = centerZ + dz;
                if (!WorldMapClientState.isExplored(level, worldX, worldZ)) {
                    // Cells that WorldMapClientState.isExplored rejects get a fixed dark fill
                    // instead of terrain.
                    minimapCache[sy * MINIMAP_SIZE + sx] = 0x101016;
                    continue;
                }
                // WORLD_SURFACE gives the height just above the top non-air block, so the block
                // one below is sampled, clamped to the lowest build height.
                int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ);
                pos.set(worldX, Math.max(level.getMinBuildHeight(), surfaceY - 1), worldZ);
                BlockState state = level.getBlockState(pos);
                minimapCache[sy * MINIMAP_SIZE + sx] = terrainColor(level, pos, state);
            }
        }
    }

    private static int terrainColor(Level level, BlockPos pos, BlockState state) {
        // Any block holding water, waterlogged ones included, takes the biome water tint.
        if (state.getFluidState().is(FluidTags.WATER)) {
            return BiomeColors.getAverageWaterColor(level, pos);
        }
        MapColor mapColor = state.getMapColor(level, pos);
        // Green map colors are swapped for the biome grass tint.
        if (mapColor == MapColor.GRASS || mapColor == MapColor.PLANT
                || mapColor == MapColor.COLOR_GREEN || mapColor == MapColor.COLOR_LIGHT_GREEN
                || mapColor == MapColor.EMERALD) {
            return BiomeColors.getAverageGrassColor(level, pos);
        }
        // Wood, podzol and dirt, like every other color not matched above, come from
        // WorldMapScreen.fillColor.
        if (mapColor == MapColor.WOOD || mapColor == MapColor.PODZOL || mapColor == MapColor.DIRT) {
            return WorldMapScreen.fillColor(mapColor);
        }
        // Reached only by blocks without water fluid whose map color is WATER.
        if (mapColor == MapColor.WATER) {
            return BiomeColors.getAverageWaterColor(level, pos);
        }
        return WorldMapScreen.fillColor(mapColor);
    }

    private QuestTrackerHud() {
    }
}

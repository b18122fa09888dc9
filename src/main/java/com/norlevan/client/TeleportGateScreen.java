/*
 * Draws a full-screen teleport picker with three parts: a gate list split into player and town
 * tabs with a name search, a top-down terrain map centred on the player with gate markers and a
 * route line to the selected gate, and a detail box with rename and teleport controls. Every
 * change of tab, search text or list row goes back through init, which rebuilds all widgets from
 * the current gates, tab, query and selectedId. renderBackground redraws the panel, map, list
 * cards and details each frame from that same state. Map colours live in a static 128 by 128 cache
 * shared by all instances, and it is refilled only when the game tick, the player's block position
 * or the dimension changes. TELEPORT and SAVE NAME only send payloads to the server; the gates
 * held here are filled once in the constructor and not changed afterwards.
 */
package com.norlevan.client;

import com.norlevan.client.ui.NorlevanButton;
import com.norlevan.net.TeleportGateEntry;
import com.norlevan.net.TeleportGateRenamePayload;
import com.norlevan.net.TeleportGateSelectPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TeleportGateScreen extends Screen {
   private static final int MAP_SIZE = 128;
   private static final int MAP_STEP = 4;
   /**
    * One packed colour per map cell in row-major order, read and written at index sy * 128 + sx,
    * so its length is MAP_SIZE squared.
    */
   private static final int[] MAP_CACHE = new int[16384];
   /**
    * Keys of the last refresh: renderTerrainMap rebuilds MAP_CACHE whenever any of these four
    * differs from the current frame, and then stores the new values.
    */
   private static long cacheTick = Long.MIN_VALUE;
   private static int cacheX = Integer.MIN_VALUE;
   private static int cacheZ = Integer.MIN_VALUE;
   private static String cacheDimension = "";
   private final List<TeleportGateEntry> gates = new ArrayList<>();
   /**
    * Id of the highlighted gate, shared by the list, the map markers, the detail box and both
    * payloads.
    */
   private String selectedId = "";
   private EditBox nameBox;
   private EditBox searchBox;
   private boolean playerTab;
   private String searchQuery = "";
   private int panelX;
   private int panelY;
   private int panelW;
   private int panelH;
   private int mapX;
   private int mapY;
   private int mapW;
   private int mapH;
   private int renderedW;
   private int renderedH;
   private int cellSize;

   /**
    * Copies the entries into this screen's own list; a null list gives no gates and a null id is
    * stored as an empty string.
    */
   public TeleportGateScreen(List<TeleportGateEntry> gates, String selectedId) {
      super(Component.literal("Teleport Gate"));
      if (gates != null) {
         this.gates.addAll(gates);
      }

      this.selectedId = selectedId == null ? "" : selectedId;
   }

   protected void init() {
      // init runs again on every tab, row or search change, so the old widgets must be dropped
      // first or the new ones would stack on top of them.
      this.clearWidgets();
      this.computeLayout();
      // With nothing chosen yet, default to the first gate of the whole list, before any tab or
      // search filter is applied.
      if (this.selectedId.isEmpty() && !this.gates.isEmpty()) {
         this.selectedId = this.gates.get(0).id();
      }

      int listX = this.panelX + 14;
      int listW = this.panelW - this.mapW - 28;
      // The two tabs split the list width with a 4 px gap; a 292 px list gives two 144 px tabs.
      int tabW = (listW - 4) / 2;
      this.addRenderableWidget(
         new NorlevanButton(
                 listX,
                 this.panelY + 32,
                 tabW,
                 20,
                 Component.literal("PLAYER"),
                 b -> {
            this.playerTab = true;
            this.init();
         },
                 this.playerTab
         )
      );
      this.addRenderableWidget(
         new NorlevanButton(
                 listX + tabW + 4,
                 this.panelY + 32,
                 tabW,
                 20,
                 Component.literal("TOWN"),
                 b -> {
            this.playerTab = false;
            this.init();
         },
                 !this.playerTab
         )
      );
      this.searchBox = new EditBox(this.font, listX, this.panelY + 56, listW, 18, Component.literal("Search"));
      this.searchBox.setMaxLength(24);
      // Refilling from searchQuery keeps the typed text when init recreates the box.
      this.searchBox.setValue(this.searchQuery);
      this.searchBox.setHint(Component.literal("Search destinations"));
      this.addRenderableWidget(this.searchBox);
      List<TeleportGateEntry> filtered = this.visibleGates();
      // When the tab or search hides the selected gate, selection moves to the first visible one;
      // when nothing is visible, selectedId is left as it was.
      if (!filtered.isEmpty() && filtered.stream().noneMatch(g -> g.id().equals(this.selectedId))) {
         this.selectedId = filtered.get(0).id();
      }

      // Rows start at the same y and advance by the same 38 px as the cards in renderGateList, so
      // each 22 px button sits over the top of its 30 px card.
      int rowY = this.panelY + 104;

      for (TeleportGateEntry gate : filtered) {
         String gateId = gate.id();
         boolean selected = gateId.equals(this.selectedId);
         this.addRenderableWidget(
            new NorlevanButton(listX, rowY, listW, 22, Component.literal(gate.name()), b -> {
               this.selectedId = gateId;
               this.init();
            }, selected).bounds(listX, rowY, listW, 22)
         );
         rowY += 38;
      }

      int btnW = 180;
      int btnX = this.panelX + this.panelW - btnW - 16;
      int btnY = this.panelY + this.panelH - 34;
      // With no gates, neither the name box nor the action buttons are created and nameBox stays
      // null, which saveRename and keyPressed both check.
      if (!this.gates.isEmpty()) {
         TeleportGateEntry selected = this.selectedGate();
         int editW = this.panelW - this.mapW - 28;
         int editY = this.panelY + this.panelH - 92;
         // The name box lines up with the action buttons on x but takes the list width.
         this.nameBox = new EditBox(this.font, btnX, editY, editW, 20, Component.literal("Gate name"));
         this.nameBox.setMaxLength(24);
         this.nameBox.setValue(selected == null ? "" : selected.name());
         this.nameBox.setHint(Component.literal("Edit gate name"));
         this.addRenderableWidget(this.nameBox);
         this.addRenderableWidget(new NorlevanButton(btnX, btnY, btnW, 24, Component.literal("TELEPORT"), b -> {
            // The server receives only the selected id; the screen then closes itself.
            PacketDistributor.sendToServer(new TeleportGateSelectPayload(this.selectedId));
            if (this.minecraft != null) {
               this.minecraft.setScreen(null);
            }
         }, true));
         this.addRenderableWidget(new NorlevanButton(btnX, btnY - 28, btnW, 22, Component.literal("SAVE NAME"), b -> this.saveRename(), false));
         this.setInitialFocus(this.nameBox);
      }
   }

   private void computeLayout() {
      // Worked layout for a 1000 by 700 window: the panel is 960 by 620, the map area 640 by 548,
      // and the list is 960 - 640 - 28 = 292 wide.
      this.panelW = Math.min(this.width - 16, 960);
      this.panelH = Math.min(this.height - 16, 620);
      this.panelX = (this.width - this.panelW) / 2;
      this.panelY = (this.height - this.panelH) / 2;
      this.mapW = Math.min(640, this.panelW - 260);
      this.mapH = this.panelH - 72;
      int listW = this.panelW - this.mapW - 28;
      this.mapX = this.panelX + listW + 14;
      this.mapY = this.panelY + 30;
      // Whole pixels per map cell, at least 1, taken from the smaller axis so the map stays
      // square; in the example min(640/128, 548/128) = 4 gives a 512 px map, shifted right by 64
      // and down by 18 to centre it.
      this.cellSize = Math.max(1, Math.min(this.mapW / 128, this.mapH / 128));
      this.renderedW = 128 * this.cellSize;
      this.renderedH = 128 * this.cellSize;
      this.mapX += (this.mapW - this.renderedW) / 2;
      this.mapY += (this.mapH - this.renderedH) / 2;
   }

   public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
      // Layout is recomputed every frame so drawing always follows the current width and height.
      this.computeLayout();
      // Colours here and below are ARGB ints written as signed decimals, so fully opaque ones come
      // out negative.
      g.fill(0, 0, this.width, this.height, -16185589);
      g.fill(this.panelX, this.panelY, this.panelX + this.panelW, this.panelY + this.panelH, -15462376);
      g.fill(this.panelX, this.panelY, this.panelX + this.panelW, this.panelY + 2, -3633088);
      g.fill(this.panelX, this.panelY + this.panelH - 1, this.panelX + this.panelW, this.panelY + this.panelH, -12963800);
      g.fill(this.panelX, this.panelY, this.panelX + 1, this.panelY + this.panelH, -9809856);
      g.fill(this.panelX + this.panelW - 1, this.panelY, this.panelX + this.panelW, this.panelY + this.panelH, -12963800);
      g.drawCenteredString(this.font, "\u00a76TELEPORT NETWORK", this.panelX + this.panelW / 2, this.panelY + 10, -1);
      g.drawCenteredString(this.font, "\u00a78Choose a gate on the map, then press Teleport", this.panelX + this.panelW / 2, this.panelY + 22, -1);
      this.renderTerrainMap(g);
      this.renderGateList(g);
      this.renderSelectedDetails(g);
   }

   public void tick() {
      super.tick();
      // searchQuery is updated before init so the recreated search box is refilled with the typed
      // text, and the focus goes back to it so typing goes on there.
      if (this.searchBox != null && !this.searchQuery.equals(this.searchBox.getValue())) {
         this.searchQuery = this.searchBox.getValue();
         this.init();
         this.setFocused(this.searchBox);
      }
   }

   private void renderTerrainMap(GuiGraphics g) {
      Minecraft mc = this.minecraft;
      Level level = mc == null ? null : mc.level;
      if (mc != null && level != null && mc.player != null) {
         int centerX = mc.player.getBlockX();
         int centerZ = mc.player.getBlockZ();
         String dimension = level.dimension().location().toString();
         long tick = level.getGameTime();
         // Because the game tick is part of the key, a standing player still triggers at most one
         // refill per tick, and a paused tick triggers none.
         if (tick != cacheTick || centerX != cacheX || centerZ != cacheZ || !dimension.equals(cacheDimension)) {
            refreshMap(level, centerX, centerZ);
            cacheTick = tick;
            cacheX = centerX;
            cacheZ = centerZ;
            cacheDimension = dimension;
         }

         for (int sy = 0; sy < 128; sy++) {
            int row = sy * 128;

            for (int sx = 0; sx < 128; sx++) {
               int color = MAP_CACHE[row + sx];
               int px = this.mapX + sx * this.cellSize;
               int py = this.mapY + sy * this.cellSize;
               // The OR sets alpha to full, since cached colours are drawn as opaque RGB.
               g.fill(px, py, px + this.cellSize, py + this.cellSize, -16777216 | color);
            }
         }

         g.fill(this.mapX, this.mapY, this.mapX + this.renderedW, this.mapY + 1, -2056128);
         g.fill(this.mapX, this.mapY + this.renderedH - 1, this.mapX + this.renderedW, this.mapY + this.renderedH, -2056128);
         g.fill(this.mapX, this.mapY, this.mapX + 1, this.mapY + this.renderedH, -2056128);
         g.fill(this.mapX + this.renderedW - 1, this.mapY, this.mapX + this.renderedW, this.mapY + this.renderedH, -2056128);
         // The map centre is the player, because sample 64 of refreshMap is zero blocks away and
         // markerX and markerY use the same centre.
         int cx = this.mapX + this.renderedW / 2;
         int cy = this.mapY + this.renderedH / 2;
         g.fill(cx - 3, cy - 3, cx + 4, cy + 4, -11151617);
         g.fill(cx - 1, cy - 10, cx + 2, cy + 11, -11151617);
         g.fill(cx - 10, cy - 1, cx + 11, cy + 2, -11151617);
         TeleportGateEntry activeGate = this.selectedGate();
         if (activeGate != null) {
            // The route runs from the player cross to the selected gate's marker, in that gate's
            // accent colour.
            int sx = this.markerX(activeGate, centerX);
            int sy = this.markerY(activeGate, centerZ);
            this.drawRoute(g, cx, cy, sx, sy, this.gateAccent(activeGate.id()));
         }

         for (TeleportGateEntry gate : this.visibleGates()) {
            int gx = this.markerX(gate, centerX);
            int gy = this.markerY(gate, centerZ);
            boolean markerSelected = gate.id().equals(this.selectedId);
            // The selected marker is a 13 px square over a translucent 17 px halo; the others are
            // 9 px squares.
            int size = markerSelected ? 6 : 4;
            int color = this.gateAccent(gate.id());
            if (markerSelected) {
               g.fill(gx - 8, gy - 8, gx + 9, gy + 9, 1442236511);
            }

            g.fill(gx - size, gy - size, gx + size + 1, gy + size + 1, color);
            g.drawString(this.font, gate.name(), gx + 6, gy - 4, -1, false);
         }

         this.renderCompass(g);
      }
   }

   private void renderGateList(GuiGraphics g) {
      int listX = this.panelX + 14;
      int listW = this.panelW - this.mapW - 28;
      g.drawString(this.font, this.playerTab ? "\u00a76Player portals" : "\u00a76Town destinations", listX, this.panelY + 80, -1, false);
      int y = this.panelY + 104;
      Minecraft mc = this.minecraft;

      for (TeleportGateEntry gate : this.visibleGates()) {
         boolean selected = gate.id().equals(this.selectedId);
         int accent = this.gateAccent(gate.id());
         g.fill(listX, y, listX + listW, y + 30, selected ? -14017001 : -15722979);
         g.fill(listX, y, listX + listW, y + 1, accent);
         g.fill(listX, y + 1, listX + 2, y + 30, accent);
         g.drawString(this.font, gate.name(), listX + 6, y + 7, -1, false);
         g.drawString(this.font, this.gateTag(gate.id()), listX + 6, y + 18, -9412528, false);
         if (mc != null && mc.player != null) {
            // Straight-line distance from the player's exact position to the gate's block
            // coordinates, truncated to whole metres.
            int dist = (int)Math.sqrt(mc.player.position().distanceToSqr((double)gate.x(), (double)gate.y(), (double)gate.z()));
            g.drawString(this.font, "\u00a78" + gate.x() + " " + gate.y() + " " + gate.z() + "  \u00a77" + dist + "m", listX + 100, y + 18, -1, false);
         }

         y += 38;
      }
   }

   private void renderSelectedDetails(GuiGraphics g) {
      int boxY = this.panelY + this.panelH - 62;
      int boxX = this.panelX + 14;
      int boxW = this.panelW - 220;
      TeleportGateEntry gate = this.selectedGate();
      int accent = gate == null ? -9809856 : this.gateAccent(gate.id());
      g.fill(boxX, boxY, boxX + boxW, boxY + 48, -15722979);
      g.fill(boxX, boxY, boxX + boxW, boxY + 1, accent);
      if (gate == null) {
         g.drawString(this.font, "\u00a78No gates available.", boxX + 8, boxY + 16, -1, false);
      } else {
         g.drawString(this.font, "\u00a7f" + gate.name(), boxX + 8, boxY + 12, -1, false);
         g.drawString(this.font, "\u00a77" + this.gateTag(gate.id()), boxX + 8, boxY + 24, -1, false);
         g.drawString(this.font, "\u00a77Coords: \u00a7e" + gate.x() + " " + gate.y() + " " + gate.z(), boxX + 8, boxY + 36, -1, false);
         g.drawString(this.font, "\u00a78Edit the name below, then save.", boxX + boxW - 210, boxY + 36, -1, false);
      }
   }

   /**
    * Returns the gate matching selectedId, or else the first gate of the full list whatever the
    * tab or search; it returns null only when there are no gates.
    */
   private TeleportGateEntry selectedGate() {
      for (TeleportGateEntry gate : this.gates) {
         if (gate.id().equals(this.selectedId)) {
            return gate;
         }
      }

      return this.gates.isEmpty() ? null : this.gates.get(0);
   }

   private List<TeleportGateEntry> visibleGates() {
      // The query is read from the live box, trimmed and lower-cased with Locale.ROOT; before init
      // has created the box, the query is empty and only the tab filters.
      String query = this.searchBox == null ? "" : this.searchBox.getValue().trim().toLowerCase(Locale.ROOT);
      List<TeleportGateEntry> visible = new ArrayList<>();

      for (TeleportGateEntry gate : this.gates) {
         // Tab membership depends only on the id prefix, so each gate appears in exactly one tab.
         boolean isPlayer = gate.id().startsWith("player_portal:");
         if (isPlayer == this.playerTab && (query.isEmpty() || gate.name().toLowerCase(Locale.ROOT).contains(query))) {
            visible.add(gate);
         }
      }

      return visible;
   }

   public boolean mouseClicked(double mouseX, double mouseY, int button) {
      // Only the left button is tested against markers; other buttons get the default handling.
      if (button != 0) {
         return super.mouseClicked(mouseX, mouseY, button);
      } else {
         Minecraft mc = this.minecraft;
         if (mc != null && mc.player != null) {
            int centerX = mc.player.getBlockX();
            int centerZ = mc.player.getBlockZ();

            for (TeleportGateEntry gate : this.visibleGates()) {
               int gx = this.markerX(gate, centerX);
               int gy = this.markerY(gate, centerZ);
               // The hit square is ±8 px for the selected marker and ±6 px for the others, 2 px
               // wider than the drawn squares, with inclusive edges.
               int size = gate.id().equals(this.selectedId) ? 8 : 6;
               if (mouseX >= gx - size && mouseX <= gx + size && mouseY >= gy - size && mouseY <= gy + size) {
                  this.selectedId = gate.id();
                  if (this.minecraft != null) {
                     // This opens a new screen instead of calling init, carrying over the current
                     // tab and search. The static map cache is kept.
                     TeleportGateScreen next = new TeleportGateScreen(this.gates, this.selectedId);
                     next.playerTab = this.playerTab;
                     next.searchQuery = this.searchQuery;
                     this.minecraft.setScreen(next);
                  }

                  // Returning true consumes the click, so widgets under a marker do not also
                  // receive it.
                  return true;
               }
            }

            return super.mouseClicked(mouseX, mouseY, button);
         } else {
            return super.mouseClicked(mouseX, mouseY, button);
         }
      }
   }

   /**
    * Each map cell covers 4 blocks, so the block offset is divided by 4 and scaled by cellSize. A
    * gate 100 blocks east with cellSize 4 lands 100 px right of centre; one 10 blocks west with
    * cellSize 3 gives -7.5, which rounds to -7. Nothing clamps the result to the map.
    */
   private int markerX(TeleportGateEntry gate, int centerX) {
      int px = this.mapX + this.renderedW / 2;
      double dx = (gate.x() - centerX) / 4.0;
      return px + (int)Math.round(dx * this.cellSize);
   }

   /**
    * Same scaling on z; the map's downward direction is +z, matching the S on the compass.
    */
   private int markerY(TeleportGateEntry gate, int centerZ) {
      int py = this.mapY + this.renderedH / 2;
      double dz = (gate.z() - centerZ) / 4.0;
      return py + (int)Math.round(dz * this.cellSize);
   }

   private void renderCompass(GuiGraphics g) {
      // The compass is fixed in the map's top-right corner and does not rotate with the player.
      int x = this.mapX + this.renderedW - 34;
      int y = this.mapY + 12;
      g.fill(x - 8, y - 4, x + 18, y + 36, -1442051571);
      g.fill(x, y + 2, x + 2, y + 24, -3633088);
      g.fill(x - 6, y + 10, x + 8, y + 12, -3633088);
      g.drawString(this.font, "N", x - 1, y - 2, -1, false);
      g.drawString(this.font, "S", x - 1, y + 24, -1, false);
      g.drawString(this.font, "W", x - 9, y + 9, -1, false);
      g.drawString(this.font, "E", x + 8, y + 9, -1, false);
   }

   private void drawRoute(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
      // Stepping over the larger axis distance keeps neighbouring dots at most 1 px apart. For a
      // line from (0,0) to (10,4), steps is 10 and y at step i is round(0.4 * i). A zero-length
      // route draws nothing.
      int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
      if (steps > 0) {
         for (int i = 0; i <= steps; i++) {
            int x = x0 + Math.round((x1 - x0) * (i / (float)steps));
            int y = y0 + Math.round((y1 - y0) * (i / (float)steps));
            g.fill(x - 1, y - 1, x + 2, y + 2, color);
         }
      }
   }

   /**
    * Maps known town ids to accent colours; player portals share their colour with abandoned_mine
    * and town_portal, and any other id gets the default.
    */
   private int gateAccent(String id) {
      return switch (id) {
         case "hommlet", "mayor_aldric" -> -3633088;
         case "blacksmith" -> -4177888;
         case "alchemist" -> -12947736;
         case "cartographer" -> -11485072;
         case "chapel" -> -2047904;
         case "inn" -> -1523600;
         case "abandoned_mine", "town_portal" -> -9412416;
         default -> id.startsWith("player_portal:") ? -9412416 : -9809856;
      };
   }

   /**
    * Short role label under each gate name; unknown ids fall back by the same player_portal:
    * prefix test used for tabs.
    */
   private String gateTag(String id) {
      return switch (id) {
         case "hommlet" -> "STARTING PLAZA";
         case "mayor_aldric" -> "QUEST BOARD";
         case "blacksmith" -> "EQUIPMENT";
         case "alchemist" -> "SUPPLIES";
         case "cartographer" -> "MAPS / ROUTES";
         case "chapel" -> "REST / SHRINE";
         case "inn" -> "REST / LODGING";
         case "abandoned_mine" -> "DUNGEON";
         case "town_portal" -> "RETURN PORTAL";
         default -> id.startsWith("player_portal:") ? "PLAYER PORTAL" : "GATE";
      };
   }

   private void saveRename() {
      TeleportGateEntry gate = this.selectedGate();
      if (gate != null && this.nameBox != null) {
         // A blank name puts the current name back in the box and sends nothing; otherwise the
         // untrimmed text is sent, and this screen's own entry keeps its old name.
         if (this.nameBox.getValue().trim().isEmpty()) {
            this.nameBox.setValue(gate.name());
         } else {
            PacketDistributor.sendToServer(new TeleportGateRenamePayload(gate.id(), this.nameBox.getValue()));
         }
      }
   }

   public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
      // 257 is GLFW's Enter key; Enter inside the name box saves and is consumed rather than
      // passed on.
      if (this.nameBox != null && this.nameBox.isFocused() && keyCode == 257) {
         this.saveRename();
         return true;
      } else {
         return super.keyPressed(keyCode, scanCode, modifiers);
      }
   }

   /**
    * Returning false keeps the game running in single-player while the screen is open.
    */
   public boolean isPauseScreen() {
      return false;
   }

   /**
    * Samples 128 by 128 columns spaced 4 blocks apart, with sample 64 on the player, so the map
    * spans from 256 blocks before the player to 252 past it on each axis.
    */
   private static void refreshMap(Level level, int centerX, int centerZ) {
      BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

      for (int sy = 0; sy < 128; sy++) {
         int dz = (sy - 64) * 4;

         for (int sx = 0; sx < 128; sx++) {
            int dx = (sx - 64) * 4;
            int worldX = centerX + dx;
            int worldZ = centerZ + dz;
            int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ);
            // The WORLD_SURFACE height is the first free y above the top block, so subtracting 1
            // reads that block; it is clamped at the minimum build height for empty columns.
            pos.set(worldX, Math.max(level.getMinBuildHeight(), surfaceY - 1), worldZ);
            BlockState state = level.getBlockState(pos);
            MAP_CACHE[sy * 128 + sx] = terrainColor(level, pos, state);
         }
      }
   }

   private static int terrainColor(Level level, BlockPos pos, BlockState state) {
      // Checking the fluid state also catches waterlogged blocks, which then take the biome water
      // colour.
      if (state.getFluidState().is(FluidTags.WATER)) {
         return BiomeColors.getAverageWaterColor(level, pos);
      } else {
         MapColor mapColor = state.getMapColor(level, pos);
         // Green map colours are replaced by the biome grass tint, and the WATER map colour by the
         // biome water colour; every other colour goes through WorldMapScreen.fillColor.
         if (mapColor != MapColor.GRASS
                 && mapColor != MapColor.PLANT
                 && mapColor != MapColor.COLOR_GREEN
                 && mapColor != MapColor.COLOR_LIGHT_GREEN
                 && mapColor != MapColor.EMERALD) {
            return mapColor == MapColor.WATER ? BiomeColors.getAverageWaterColor(level, pos) : WorldMapScreen.fillColor(mapColor);
         } else {
            return BiomeColors.getAverageGrassColor(level, pos);
         }
      }
   }
}

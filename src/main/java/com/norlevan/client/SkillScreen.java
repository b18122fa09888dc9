/*
 * Draws the talent screen and handles its input. Warriors get one tab per TalentTree. Other
 * classes get tabs from ClassTalentCatalog, and a SkillNode-based view has its own render and
 * click paths. Each frame recomputes the panel geometry from the window size, lays nodes out in
 * five tier columns in content space, and maps them to the screen through scrollX and scrollY,
 * which clampScroll keeps inside the content bounds. Rendering records the hovered node, which the
 * F-key binder and the detail strip then read. Learning a node sends a payload to the server and
 * updates ClientProgress at once, so the next frame already shows the change.
 */
package com.norlevan.client;

import com.norlevan.net.BindTalentBarPayload;
import com.norlevan.net.LearnSkillPayload;
import com.norlevan.net.LearnTalentPayload;
import com.norlevan.progress.ClassTalentCatalog;
import com.norlevan.progress.PlayerClass;
import com.norlevan.progress.SkillNode;
import com.norlevan.progress.TalentTree;
import com.norlevan.progress.WarriorHybrid;
import com.norlevan.progress.WarriorTalent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class SkillScreen extends Screen {
    /**
     * Side length in pixels of every node square. Hit tests, edge endpoints (node centre at NODE /
     * 2 = 14) and the icon blit size all derive from it.
     */
    private static final int NODE = 28;
    /**
     * Horizontal distance between tier columns in content space. Five columns give a content width
     * of 2 * 16 + 5 * 70 = 382 px.
     */
    private static final int COL_GAP = 70;
    /**
     * Vertical distance between nodes stacked in the same tier column.
     */
    private static final int ROW_GAP = 42;
    /**
     * Margin around the laid-out graph. It also places the tree title at CONTENT_PAD - 12 = 4 px
     * from the content top.
     */
    private static final int CONTENT_PAD = 16;

    /**
     * Warrior tab now shown. Only a tab click changes it, and render lays nodePos out again when
     * its nodes belong to another tree.
     */
    private TalentTree selectedTree = TalentTree.ARMS;
    /**
     * Warrior node under the mouse. renderGraphScrollbox clears and refills it on each warrior
     * frame, and the F-key binder, detail strip and tooltip read it.
     */
    private WarriorTalent hovered = null;
    /**
     * Warrior node last clicked. It keeps its highlight and fills the detail strip across frames
     * until a tab switch clears it.
     */
    private WarriorTalent selected = null;
    /**
     * Hover and selection for the SkillNode view. layoutClassTree resets both whenever it rebuilds
     * the layout.
     */
    private SkillNode classHovered = null;
    private SkillNode classSelected = null;
    /**
     * Catalog tab now shown. renderCatalog replaces it with the current class's first tree when it
     * belongs to a different class.
     */
    private ClassTalentCatalog.Tree selectedClassTree = ClassTalentCatalog.Tree.RADIANCE;
    /**
     * Set anew on each catalog frame by renderCatalogGraph, so it holds only the node found under
     * the mouse in the last frame.
     */
    private ClassTalentCatalog.Node catalogHovered = null;
    /**
     * layoutCatalog clears this, so init saves and restores it around a relayout.
     */
    private ClassTalentCatalog.Node catalogSelected = null;
    /**
     * Top-left corner of each node of the selected catalog tree, in content coordinates. It is
     * filled only by layoutCatalog.
     */
    private final java.util.Map<ClassTalentCatalog.Node, int[]> catalogNodePos = new java.util.HashMap<>();

    /** Computed node positions in content space */
    private final Map<WarriorTalent, int[]> nodePos = new HashMap<>();
    /**
     * Positions for the SkillNodes of one class. Callers detect a stale layout by reading the
     * class of its first key.
     */
    private final Map<SkillNode, int[]> classNodePos = new HashMap<>();

    /**
     * Size of the laid-out graph in content pixels. Whichever layout method ran last sets them,
     * and clampScroll and the scrollbars read them.
     */
    private int contentW, contentH;
    /**
     * Scroll offset in content pixels. After clampScroll each lies between 0 and the content
     * overhang, so both stay 0 when the content fits the view.
     */
    private int scrollX = 0, scrollY = 0;

    /**
     * Outer panel rectangle. computeLayout recomputes it from the window size before each render
     * and most input events.
     */
    private int panelX, panelY, panelW, panelH;
    /**
     * Clipped graph viewport in screen pixels. Content point (x, y) appears at (viewX + x -
     * scrollX, viewY + y - scrollY).
     */
    private int viewX, viewY, viewW, viewH;
    /**
     * Left edge and width of the right-hand column that holds the point counters and the two
     * buttons.
     */
    private int sideX, sideW;
    /**
     * Set when a left click lands on a scrollbar track and cleared on left-button release.
     * beginScrollbarDrag never leaves both true.
     */
    private boolean draggingScrollX = false;
    private boolean draggingScrollY = false;

    /**
     * The title component passed to the base screen; the panel draws its own heading.
     */
    public SkillScreen() { super(Component.literal("Talent Tree")); }

    /**
     * Runs when the screen opens and again on each resize, so the geometry and the node positions
     * follow the new window size.
     */
    @Override
    protected void init() {
        computeLayout();
        layoutTree(selectedTree);
        if (ClientProgress.playerClass() != PlayerClass.WARRIOR) {
            // layoutCatalog clears the catalog selection, so it is kept here and put back, letting
            // a resize keep the selected node in the detail strip.
            ClassTalentCatalog.Node keep = catalogSelected;
            layoutCatalog(selectedClassTree);
            catalogSelected = keep;
        }
        // Clamping needs both the view size and the content size, so it comes after layout.
        clampScroll();
    }

    /**
     * Centres a panel of at most 780 by 430 px with a 6 px margin. Example for an 854 by 480
     * window: panel 780 by 430 at (37, 25), side column at x 659, viewport at (49, 87), 602 by
     * 310.
     */
    private void computeLayout() {
        panelW = Math.min(width - 12, 780);
        panelH = Math.min(height - 12, 430);
        panelX = (width - panelW) / 2;
        panelY = (height - panelH) / 2;
        sideW = 148;
        sideX = panelX + panelW - sideW - 10;
        viewX = panelX + 12;
        viewY = panelY + 62;
        viewW = sideX - viewX - 8;
        viewH = panelH - 62 - 58;
        // Floor for very short windows, so the graph keeps at least 80 px of height.
        if (viewH < 80) viewH = 80;
    }

    /**
     * Places each node of the tree in the column for its tier (1 to 5) and stacks same-tier nodes
     * down that column in forTree order. Example: the third tier-3 node (index 2) lands at x = 37
     * + 2 * 70 = 177, y = 34 + 2 * 42 = 118.
     */
    private void layoutTree(TalentTree tree) {
        nodePos.clear();
        // Bucket by tier, assign vertical slots by index within tier
        java.util.Map<Integer, java.util.List<WarriorTalent>> byTier = new java.util.HashMap<>();
        // Pre-seeding tiers 1 to 5 gives every column a list, even an empty one.
        for (int t = 1; t <= 5; t++) byTier.put(t, new java.util.ArrayList<>());
        for (WarriorTalent n : WarriorTalent.forTree(tree)) {
            // A tier outside 1 to 5 still gets its own bucket and counts toward maxRows. The
            // placement loop never reads that bucket, so such a node gets no position, and the
            // draw and click loops skip it.
            byTier.computeIfAbsent(n.tier, k -> new java.util.ArrayList<>()).add(n);
        }
        // Starts at 1 so an empty tree still gets a content height of one row.
        int maxRows = 1;
        for (var row : byTier.values()) maxRows = Math.max(maxRows, row.size());
        int colCount = 5;
        contentW = CONTENT_PAD * 2 + colCount * COL_GAP;
        // Height is 32 px of padding, 20 px extra and 42 px per row. Four rows give 32 + 20 + 168
        // = 220.
        contentH = CONTENT_PAD * 2 + 20 + maxRows * ROW_GAP;
        // Column origins at x 37 and y 34 leave the strip above the first row for the tree title
        // and blurb.
        int startX = CONTENT_PAD + 21;
        int startY = CONTENT_PAD + 18;
        for (int tier = 1; tier <= 5; tier++) {
            java.util.List<WarriorTalent> nodes = byTier.getOrDefault(tier, java.util.List.of());
            int n = nodes.size();
            if (n == 0) continue;
            int cx = startX + (tier - 1) * COL_GAP;
            for (int i = 0; i < n; i++) {
                nodePos.put(nodes.get(i), new int[]{cx, startY + i * ROW_GAP});
            }
        }
        // A new content size can make the old offsets exceed the new overhang, so they are clamped
        // again.
        clampScroll();
    }

    /**
     * Caps each offset at the amount the content overhangs the view. Example: a content width of
     * 382 in a 602 px view gives maxX = 0, so horizontal scrolling stays at 0.
     */
    private void clampScroll() {
        int maxX = Math.max(0, contentW - viewW);
        int maxY = Math.max(0, contentH - viewH);
        scrollX = Mth.clamp(scrollX, 0, maxX);
        scrollY = Mth.clamp(scrollY, 0, maxY);
    }

    /**
     * Content-to-screen conversion. Click hit tests use the same two helpers, so what is drawn and
     * what is clicked stay aligned.
     */
    private int screenX(int localX) { return viewX + localX - scrollX; }
    private int screenY(int localY) { return viewY + localY - scrollY; }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Flat translucent fill over the whole window, drawn behind the panel.
        g.fill(0, 0, width, height, 0xC0080608);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Geometry is refreshed every frame, so a resize takes effect before anything is drawn.
        computeLayout();
        // All keys in nodePos come from one tree, so the first key's tree is enough to spot a
        // stale layout. An empty map also forces a layout, and stays empty if the tree has no
        // talents.
        if (nodePos.isEmpty() || !nodePos.keySet().iterator().next().tree.equals(selectedTree)) {
            layoutTree(selectedTree);
        }
        clampScroll();
        renderBackground(g, mouseX, mouseY, partialTick);

        PlayerClass clazz = ClientProgress.playerClass();
        // Non-warrior classes get the catalog view and return here, so nothing below, including
        // the warrior tooltip, is drawn for them.
        if (clazz != PlayerClass.WARRIOR) {
            renderCatalog(g, mouseX, mouseY, clazz);
            return;
        }

        drawPanel(g, panelX, panelY, panelW, panelH, 0xFF12100E, 0xFF4A3A28);
        g.drawCenteredString(font, "\u00A76TALENT TREE", panelX + panelW / 2, panelY + 8, 0xFFFFFF);

        // The order matters: the graph pass sets hovered, which the detail strip and tooltip drawn
        // after it read in the same frame.
        renderTabs(g, mouseX, mouseY);
        renderLegendUnderTabs(g);
        renderGraphScrollbox(g, mouseX, mouseY);
        renderSidePanel(g, mouseX, mouseY);
        renderDetailStrip(g);
        renderFooter(g);

        // The tooltip is drawn last so it lies above every panel.
        if (hovered != null) drawTooltip(g, mouseX, mouseY, hovered);
    }

    /**
     * Centres a row of 100 px tabs with 4 px gaps. For n trees the row is n * 100 + (n - 1) * 4
     * wide, 308 px for three. mouseClicked repeats this geometry, so the two must change together.
     */
    private void renderTabs(GuiGraphics g, int mouseX, int mouseY) {
        int tabW = 100, tabH = 18;
        int total = TalentTree.values().length * tabW + (TalentTree.values().length - 1) * 4;
        int tx = panelX + (panelW - total) / 2;
        int ty = panelY + 24;
        for (TalentTree tree : TalentTree.values()) {
            boolean sel = tree == selectedTree;
            boolean hover = hit(mouseX, mouseY, tx, ty, tabW, tabH);
            // Selection takes precedence over hover for the tab colour.
            int bg = sel ? 0xFF6A4018 : (hover ? 0xFF2A2218 : 0xFF1A1612);
            int border = sel ? 0xFFC08040 : 0xFF3A3028;
            g.fill(tx, ty, tx + tabW, ty + tabH, bg);
            g.fill(tx, ty, tx + tabW, ty + 1, border);
            g.fill(tx, ty + tabH - 1, tx + tabW, ty + tabH, border);
            g.fill(tx, ty, tx + 1, ty + tabH, border);
            g.fill(tx + tabW - 1, ty, tx + tabW, ty + tabH, border);
            int pts = ClientProgress.treePoints(tree);
            // The upper-cased tree name, with the points spent in that tree appended only when
            // above zero.
            String label = (sel ? "\u00A7e" : "\u00A77") + tree.displayName.toUpperCase() + (pts > 0 ? " \u00A7f" + pts : "");
            g.drawCenteredString(font, label, tx + tabW / 2, ty + 5, 0xFFFFFF);
            tx += tabW + 4;
        }
    }

    /**
     * Key to the node border colours, also used by the SkillNode view.
     */
    private void renderLegendUnderTabs(GuiGraphics g) {
        int y = panelY + 46;
        g.drawCenteredString(font, "\u00A7b\u25CF \u00A7fActive  \u00A78\u25CF Passive  \u00A76\u25CF Keystone  \u00A7c\u25CF Capstone",
                panelX + panelW / 2, y, 0xFFFFFF);
    }

    private void renderGraphScrollbox(GuiGraphics g, int mouseX, int mouseY) {
        // The frame sits 2 px outside the viewport and is drawn before the scissor, so clipping
        // does not hide it.
        drawPanel(g, viewX - 2, viewY - 2, viewW + 4, viewH + 4, 0xFF0A0808, 0xFF2A2218);
        // Everything up to disableScissor is clipped to the viewport, which hides the
        // scrolled-away parts of the title, edges and nodes.
        g.enableScissor(viewX, viewY, viewX + viewW, viewY + viewH);

        g.fill(viewX, viewY, viewX + viewW, viewY + viewH, 0xFF0C0A0C);
        // The title is centred on the content midpoint in content space, so it scrolls with the
        // graph.
        int titleX = screenX(contentW / 2);
        int titleY = screenY(CONTENT_PAD - 12);
        g.drawCenteredString(font, "\u00A76" + selectedTree.displayName.toUpperCase(),
                titleX, titleY, 0xFFFFFF);
        g.drawCenteredString(font, "\u00A78" + selectedTree.blurb, titleX, titleY + 10, 0xFFFFFF);

        // Cleared before the node loop, so a node counts as hovered only if this frame found it
        // under the mouse.
        hovered = null;
        // Nodes outside the viewport are still drawn, just clipped, so this gate keeps a hidden
        // node under the cursor from being hovered.
        boolean mouseInView = hit(mouseX, mouseY, viewX, viewY, viewW, viewH);

        // Draw dependency lines (highlighted when either end is learned)
        List<WarriorTalent> nodes = WarriorTalent.forTree(selectedTree);
        // Edges are drawn before nodes so the node squares cover the line ends.
        for (WarriorTalent n : nodes) {
            int[] to = nodePos.get(n);
            // A node with no position or no prerequisites gets no incoming edge.
            if (to == null || n.requiresAny == null) continue;
            for (String req : n.requiresAny) {
                WarriorTalent parent = WarriorTalent.byId(req);
                // An unknown id or a prerequisite from another tree is skipped, since only this
                // tree's nodes have positions.
                if (parent == null || parent.tree != selectedTree) continue;
                int[] from = nodePos.get(parent);
                if (from == null) continue;
                // An edge is lit when either its parent or its child is learned.
                boolean lit = ClientProgress.hasTalent(parent) || ClientProgress.hasTalent(n);
                // The edge runs between node centres: the content top-left plus NODE / 2 = 14 px
                // on each axis.
                drawEdge(g,
                        screenX(from[0] + NODE / 2), screenY(from[1] + NODE / 2),
                        screenX(to[0] + NODE / 2), screenY(to[1] + NODE / 2),
                        lit);
            }
        }

        // Draw nodes
        for (WarriorTalent n : nodes) {
            int[] p = nodePos.get(n);
            if (p == null) continue;
            int sx = screenX(p[0]);
            int sy = screenY(p[1]);
            if (sx + NODE < viewX || sy + NODE < viewY || sx > viewX + viewW || sy > viewY + viewH) {
                // off-screen nodes are still drawn (clipped by the scissor)
            }
            boolean learned = ClientProgress.hasTalent(n);
            // Availability comes from the client's copy of talents, points and level.
            boolean available = n.canLearn(ClientProgress.talents, ClientProgress.points, ClientProgress.level);
            boolean hov = mouseInView && hit(mouseX, mouseY, sx, sy, NODE, NODE);
            if (hov) hovered = n;
            // The selected node keeps its highlight ring even when the mouse is elsewhere.
            drawNode(g, sx, sy, n, learned, available, hov || n == selected, canBindTalent(n));
        }

        // The scissor is switched off here so the scrollbars and the hint line below the viewport
        // draw unclipped.
        g.disableScissor();

        // Scroll bars
        if (contentH > viewH) {
            int trackX = viewX + viewW - 5;
            int trackY = viewY + 2;
            int trackH = viewH - 4;
            g.fill(trackX, trackY, trackX + 4, trackY + trackH, 0xFF1A1612);
            float ratio = (float) viewH / contentH;
            int thumbH = Math.max(12, (int) (trackH * ratio));
            int maxScroll = contentH - viewH;
            // The thumb offset scales with scrollY / maxScroll. setScrollFromBar inverts this
            // mapping when dragging.
            int thumbY = trackY + (maxScroll <= 0 ? 0 : (int) ((trackH - thumbH) * ((float) scrollY / maxScroll)));
            g.fill(trackX, thumbY, trackX + 4, thumbY + thumbH, 0xFF8A7060);
        }
        // Horizontal bar along the bottom edge, built the same way from the widths and scrollX.
        if (contentW > viewW) {
            int trackY = viewY + viewH - 5;
            int trackX = viewX + 2;
            int trackW = viewW - 4;
            g.fill(trackX, trackY, trackX + trackW, trackY + 4, 0xFF1A1612);
            float ratio = (float) viewW / contentW;
            int thumbW = Math.max(12, (int) (trackW * ratio));
            int maxScroll = contentW - viewW;
            int thumbX = trackX + (maxScroll <= 0 ? 0 : (int) ((trackW - thumbW) * ((float) scrollX / maxScroll)));
            g.fill(thumbX, trackY, thumbX + thumbW, trackY + 4, 0xFF8A7060);
        }
        // The hint appears just below the viewport only when one of the axes can scroll.
        if (contentH > viewH || contentW > viewW) {
            g.drawCenteredString(font, "\u00A78scroll wheel \u00B7 shift+scroll horizontal",
                    viewX + viewW / 2, viewY + viewH + 2, 0xFFFFFF);
        }
    }

    /**
     * Draws an elbow connector: horizontal from the start to the midpoint x at y0, vertical along
     * that x, then horizontal to the end at y1. For (10, 20) to (90, 60), mx = 50: spans 10–50 at
     * y 20, 20–60 at x 50, and 50–90 at y 60.
     */
    private void drawEdge(GuiGraphics g, int x0, int y0, int x1, int y1, boolean lit) {
        int color = lit ? 0xFFC09040 : 0xFF3A3428;
        int mx = (x0 + x1) / 2;
        hLine(g, Math.min(x0, mx), Math.max(x0, mx), y0, color);
        vLine(g, mx, Math.min(y0, y1), Math.max(y0, y1), color);
        hLine(g, Math.min(mx, x1), Math.max(mx, x1), y1, color);
    }

    /**
     * Fills a 2 px band from y - 1 to y. The + 1 on the right makes the end column inclusive, and
     * swapped ends are put in order first.
     */
    private void hLine(GuiGraphics g, int x0, int x1, int y, int c) {
        if (x1 < x0) { int t = x0; x0 = x1; x1 = t; }
        g.fill(x0, y - 1, x1 + 1, y + 1, c);
    }

    /**
     * Vertical version: a 2 px band from x - 1 to x, with the lower end inclusive.
     */
    private void vLine(GuiGraphics g, int x, int y0, int y1, int c) {
        if (y1 < y0) { int t = y0; y0 = y1; y1 = t; }
        g.fill(x - 1, y0, x + 1, y1 + 1, c);
    }

    /**
     * Paints in layers, later ones over earlier: highlight ring, bind halo, background, 1 px
     * border, icon or letter, a dimming overlay for locked nodes, the learned corner marker, and
     * the bind bar along the bottom.
     */
    private void drawNode(GuiGraphics g, int x, int y, WarriorTalent n,
                          boolean learned, boolean available, boolean highlight, boolean bindable) {
        // Border precedence is capstone, then keystone, then active, then passive.
        int border = n.isCapstone() ? 0xFFC04040 : (n.isKeystone() ? 0xFFD0A020 : (isActiveTalent(n) ? 0xFF4090D0 : 0xFF8A8070));
        int bg = learned ? 0xFF2A2010 : (available ? 0xFF1A1814 : 0xFF0C0A08);
        // The player's tick count drives the pulse. With no player it stays 0, and the pulse then
        // holds in its on state.
        long tick = minecraft != null && minecraft.player != null ? minecraft.player.tickCount : 0;
        // tick / 6 % 2 flips every 6 ticks: ticks 0–5 on, 6–11 off, and so on.
        boolean pulse = bindable && (tick / 6) % 2 == 0;

        // A bindable node gets a fixed ring colour instead of its border colour, so learned active
        // talents stand out.
        if (highlight) g.fill(x - 2, y - 2, x + NODE + 2, y + NODE + 2, bindable ? 0xFFE04040 : border);
        if (pulse) {
            // Translucent halo 3 px around the node, under the node body.
            g.fill(x - 3, y - 3, x + NODE + 3, y + NODE + 3, 0x66FF4040);
        }

        g.fill(x, y, x + NODE, y + NODE, bg);
        g.fill(x, y, x + NODE, y + 1, border);
        g.fill(x, y + NODE - 1, x + NODE, y + NODE, border);
        g.fill(x, y, x + 1, y + NODE, border);
        g.fill(x + NODE - 1, y, x + NODE, y + NODE, border);

        ResourceLocation icon = talentIcon(n);
        if (icon != null) {
            int pad = 4;
            // A blit that throws falls back to the letter glyph so the rest of the frame still
            // draws.
            try {
                g.blit(icon, x + pad, y + pad, 0.0F, 0.0F, NODE - pad * 2, NODE - pad * 2, NODE - pad * 2, NODE - pad * 2);
            } catch (Exception ignored) {
                drawGlyph(g, x, y, n, learned, available);
            }
        } else {
            drawGlyph(g, x, y, n, learned, available);
        }

        // A node that is neither learned nor learnable gets a translucent black wash over its
        // icon.
        if (!learned && !available) {
            g.fill(x, y, x + NODE, y + NODE, 0x99000000);
        }
        if (learned) {
            // A 6 by 6 px marker in the top-right corner flags a learned node.
            g.fill(x + NODE - 7, y + 1, x + NODE - 1, y + 7, 0xFF40A040);
        }
        if (bindable) {
            g.fill(x + 1, y + NODE - 6, x + NODE - 1, y + NODE - 1,
                    pulse ? 0xFFFF4040 : 0xFF8A2020);
        }
    }

    /**
     * Uses the upper-cased first letter of the display name, or "?" when the name is empty,
     * coloured by learned or available state.
     */
    private void drawGlyph(GuiGraphics g, int x, int y, WarriorTalent n, boolean learned, boolean available) {
        int col = learned ? 0xFFE8C070 : (available ? 0xFFC0B0A0 : 0xFF505050);
        String ch = n.displayName.isEmpty() ? "?" : n.displayName.substring(0, 1).toUpperCase();
        g.drawCenteredString(font, ch, x + NODE / 2, y + NODE / 2 - 4, col);
    }

    /**
     * Heuristic based on keywords in the description plus a fixed list of constants. It sets the
     * border colour, the kind label and the bind hint, while binding itself uses n.isActive().
     */
    private boolean isActiveTalent(WarriorTalent n) {
        String d = n.description.toLowerCase();
        return d.contains("unlock") || d.contains("active") || d.contains("finisher")
                || n == WarriorTalent.ARMS_CLEAVE || n == WarriorTalent.ARMS_CRUSH
                || n == WarriorTalent.BUL_BASH || n == WarriorTalent.BUL_CHARGE
                || n == WarriorTalent.BUL_TAUNT || n == WarriorTalent.JUG_STOMP
                || n == WarriorTalent.DIS_WHIRL || n == WarriorTalent.ARMS_EXECUTION;
    }

    /**
     * Bindable means learned and n.isActive() is true. handleTalentBarKey applies the same test
     * before binding.
     */
    private boolean canBindTalent(WarriorTalent n) {
        return n != null && n.isActive() && ClientProgress.hasTalent(n);
    }

    /** Icon path keyed by the talent's ordinal; drawGlyph is the fallback if blitting fails. */
    private ResourceLocation talentIcon(WarriorTalent n) {
        // The ordinal is zero-padded to three digits, so ordinal 7 maps to talent_007.png.
        // Reordering the enum constants changes which texture each talent shows.
        return ResourceLocation.fromNamespaceAndPath("norlevan",
                "textures/gui/talents/talent_" + String.format("%03d", n.ordinal()) + ".png");
    }

    /**
     * Stacks the point counters at the top and two buttons at the bottom of the side column.
     * mouseClicked recomputes the same button rectangles, so both must change together.
     */
    private void renderSidePanel(GuiGraphics g, int mouseX, int mouseY) {
        int sideTop = viewY - 2;
        int sideH = viewH + 4;
        drawPanel(g, sideX, sideTop, sideW, sideH, 0xFF0C0A08, 0xFF2A2218);

        g.drawCenteredString(font, "\u00A78TALENT POINTS", sideX + sideW / 2, sideTop + 12, 0xFFFFFF);
        g.drawCenteredString(font, "\u00A7e\u00A7l" + ClientProgress.points, sideX + sideW / 2, sideTop + 28, 0xFFFFFF);

        int treePts = ClientProgress.treePoints(selectedTree);
        g.drawCenteredString(font, "\u00A78IN THIS TREE", sideX + sideW / 2, sideTop + 52, 0xFFFFFF);
        g.drawCenteredString(font, "\u00A7f" + treePts, sideX + sideW / 2, sideTop + 64, 0xFFFFFF);

        int btnH = 18;
        int btnGap = 4;
        // Buttons are placed from the bottom up. With sideTop 85 and sideH 314: resetY = 85 + 314
        // - 10 - 18 = 371, attrY = 371 - 4 - 18 = 349, and the text stops at 341.
        int resetY = sideTop + sideH - 10 - btnH;
        int attrY = resetY - btnGap - btnH;
        int textMaxBottom = attrY - 8;

        // Turns the points spent in this tree into the next gate shown to the player, or the
        // top-tier message once it returns 0.
        int nextGate = nextTierRequirement(treePts);
        String gateMsg = nextGate > 0
                ? "\u00A77Requires \u00A7f" + nextGate + "\u00A77 points in this tree to unlock the next tier."
                : "\u00A77Highest tier unlocked.";
        int textY = sideTop + 84;
        // Wraps the message to sideW - 16 = 132 px and stops before any line would cross
        // textMaxBottom, so short windows truncate the text instead of drawing it over the
        // buttons.
        for (FormattedCharSequence line : font.split(Component.literal(gateMsg), sideW - 16)) {
            if (textY + 10 > textMaxBottom) break;
            g.drawString(font, line, sideX + 8, textY, 0xFFA09080, false);
            textY += 10;
        }

        boolean hAttr = hit(mouseX, mouseY, sideX + 10, attrY, sideW - 20, btnH);
        // Side buttons never use the active style, only the hover style.
        fillBtn(g, sideX + 10, attrY, sideW - 20, btnH, hAttr, false);
        g.drawCenteredString(font, "Attributes (J)", sideX + sideW / 2, attrY + 5, 0xFF80C0E0);

        boolean hReset = hit(mouseX, mouseY, sideX + 10, resetY, sideW - 20, btnH);
        fillBtn(g, sideX + 10, resetY, sideW - 20, btnH, hReset, false);
        g.drawCenteredString(font, "Reset Tree", sideX + sideW / 2, resetY + 5, 0xFFC08070);
    }

    /**
     * Cumulative tree points needed for each tier gate: 4, 8, 13, 16. For example, 10 points gives
     * 13. At 16 or more it returns 0, which the caller shows as "Highest tier unlocked".
     */
    private int nextTierRequirement(int treePts) {
        if (treePts < 4) return 4;
        if (treePts < 8) return 8;
        if (treePts < 13) return 13;
        if (treePts < 16) return 16;
        return 0;
    }

    /**
     * Shows the selected node, or the hovered one when nothing is selected. The strip is panelW -
     * sideW - 28 px wide, so it stays left of the side column.
     */
    private void renderDetailStrip(GuiGraphics g) {
        int dy = panelY + panelH - 48;
        drawPanel(g, panelX + 12, dy, panelW - sideW - 28, 34, 0xFF0C0A08, 0xFF2A2218);
        WarriorTalent show = selected != null ? selected : hovered;
        if (show == null) {
            g.drawCenteredString(font, "\u00A78Select a talent to view details.",
                    panelX + (panelW - sideW) / 2, dy + 13, 0xFFFFFF);
            return;
        }
        boolean learned = ClientProgress.hasTalent(show);
        boolean available = show.canLearn(ClientProgress.talents, ClientProgress.points, ClientProgress.level);
        // Same precedence as the border colours: capstone, keystone, active, passive.
        String kind = show.isCapstone() ? "\u00A7cCapstone" : (show.isKeystone() ? "\u00A76Keystone" : (isActiveTalent(show) ? "\u00A7bActive" : "\u00A77Passive"));
        g.drawString(font, "\u00A7e" + show.displayName + "  " + kind
                        + "  \u00A78T" + show.tier
                        + (learned ? "  \u00A7aLEARNED" : (available ? "  \u00A7eCLICK TO LEARN" : "  \u00A78LOCKED")),
                panelX + 20, dy + 6, 0xFFFFFF, false);
        g.drawString(font, "\u00A77" + show.description, panelX + 20, dy + 18, 0xFFFFFF, false);

        // The bind hint follows the active heuristic and learned state.
        if (isActiveTalent(show) && ClientProgress.hasTalent(show)) {
            g.drawString(font, "\u00A78Press F1-F8 to bind this active talent.",
                    panelX + panelW - sideW - 160, dy + 18, 0xFFFFFF, false);
        }
    }

    /** Binds the hovered (or selected) active talent to the talent bar slot of the pressed F-key. */
    public boolean handleTalentBarKey(int key, int action) {
        // Keys that are not ability keys go back to the caller. Every later path returns true, so
        // ability keys are consumed even when nothing is bound.
        if (!com.norlevan.client.ClientAbilities.isAbilityKey(key)) return false;
        // Release and repeat events are consumed without binding.
        if (action != org.lwjgl.glfw.GLFW.GLFW_PRESS) return true;
        // Presses with Control held are also consumed without binding.
        if (hasControlDown()) return true;
        // Here the hovered node wins over the selected one, the reverse of the detail strip's
        // order.
        WarriorTalent target = hovered != null ? hovered : selected;
        if (target == null || !target.isActive() || !ClientProgress.hasTalent(target)) return true;
        // GLFW numbers F1 to F8 consecutively, so F1 gives slot 0 and F8 slot 7. Anything past F8
        // fails the range check below.
        int slot = key - org.lwjgl.glfw.GLFW.GLFW_KEY_F1;
        if (slot < 0 || slot >= 8) return true;

        // The server gets the slot index as a byte together with the talent id.
        PacketDistributor.sendToServer(
                new BindTalentBarPayload((byte) slot, target.id()));
        // The local bar is updated only when it already has that slot, so a shorter list is never
        // grown here.
        if (slot < ClientProgress.talentBar.size()) {
            ClientProgress.talentBar.set(slot, target.id());
        }
        if (minecraft != null) {
            // UI click sound at normal volume and pitch 1.15 confirms the bind.
            minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(
                            SoundEvents.UI_BUTTON_CLICK.value(), 1.0F, 1.15f));
        }
        return true;
    }

    private void renderFooter(GuiGraphics g) {
        // Falls back to the label "Warrior" when no class name is set.
        String title = ClientProgress.className.isEmpty() ? "Warrior" : ClientProgress.className;
        g.drawCenteredString(font, "\u00A77Lv \u00A7f" + ClientProgress.level
                        + "  \u00A78|  \u00A77Title: \u00A7e" + title
                        + "  \u00A78|  \u00A77Attr pts: \u00A7b" + ClientProgress.attributePoints
                        + (ClientProgress.level >= 50 ? "  \u00A78(max)" : ""),
                panelX + panelW / 2, panelY + panelH - 10, 0xFFFFFF);
        // The hybrid is resolved from the whole learned talent set. A null result draws no line.
        // The line sits at panelY + panelH + 2, just under the panel frame.
        WarriorHybrid hybrid = WarriorHybrid.resolve(ClientProgress.talents);
        if (hybrid != null) {
            g.drawCenteredString(font, "\u00A76Hybrid: \u00A7e" + hybrid.title + "\u00A77 \u2014 " + hybrid.passive,
                    panelX + panelW / 2, panelY + panelH + 2, 0xFFFFFF);
        }
    }

    /**
     * Builds one line per fact: name, description, tier and point gate, optional prerequisites,
     * keystone or capstone flags, then the learned, learnable or locked state.
     */
    private void drawTooltip(GuiGraphics g, int mx, int my, WarriorTalent n) {
        List<String> lines = new ArrayList<>();
        lines.add("\u00A7e" + n.displayName);
        lines.add("\u00A77" + n.description);
        lines.add("\u00A78Tier " + n.tier + " \u00B7 Needs " + n.requiresTreePoints + " tree pts");
        if (!n.requireLabels().isEmpty()) {
            lines.add("\u00A78Requires: \u00A7f" + String.join(", ", n.requireLabels()));
        }
        if (n.isKeystone()) lines.add("\u00A76KEYSTONE \u2014 exclusive choice");
        if (n.isCapstone()) lines.add("\u00A7cCAPSTONE");
        if (ClientProgress.hasTalent(n)) lines.add("\u00A7aLearned");
        else if (n.canLearn(ClientProgress.talents, ClientProgress.points, ClientProgress.level))
            lines.add("\u00A7eClick to learn (1 point)");
        else lines.add("\u00A78Locked");

        int tw = 0;
        // Width is measured with the section-sign formatting codes removed (the sign plus the
        // character after it), since they are not drawn. The 12 px added covers the 6 px side
        // margins.
        for (String s : lines) tw = Math.max(tw, font.width(s.replaceAll("\u00A7.", "")));
        tw += 12;
        // 10 px per line plus 4 px padding above and below.
        int th = lines.size() * 10 + 8;
        // The tooltip is placed 12 px below and right of the cursor, but kept 4 px inside the
        // window. Example: window width 854, tw 150, mx 800 gives min(812, 700) = 700.
        int tx = Math.min(mx + 12, width - tw - 4);
        int ty = Math.min(my + 12, height - th - 4);
        // A 1 px border rectangle first, then the body drawn over its inside.
        g.fill(tx - 1, ty - 1, tx + tw + 1, ty + th + 1, 0xFF1A0A20);
        g.fill(tx, ty, tx + tw, ty + th, 0xF0100818);
        int ly = ty + 4;
        for (String s : lines) {
            g.drawString(font, s, tx + 6, ly, 0xFFFFFF, false);
            ly += 10;
        }
    }

    // ── Legacy class skill tree screen ───────────────────────────────────

    private void renderLegacy(GuiGraphics g, int mouseX, int mouseY, com.norlevan.progress.PlayerClass clazz) {
        // Lays the class tree out again when the map is empty or its first node belongs to another
        // class.
        if (classNodePos.isEmpty() || classNodePos.keySet().iterator().next().playerClass != clazz) {
            layoutClassTree(clazz);
        }
        // layoutClassTree does not clamp, so the clamp runs here once the new content size is
        // known.
        clampScroll();
        drawPanel(g, panelX, panelY, panelW, panelH, 0xFF12100E, 0xFF4A3A28);
        g.drawCenteredString(font, "\u00A76" + clazz.displayName.toUpperCase() + " TALENT TREE",
                panelX + panelW / 2, panelY + 8, 0xFFFFFF);

        renderLegendUnderTabs(g);
        renderClassGraphScrollbox(g, mouseX, mouseY, clazz);
        renderClassSidePanel(g, mouseX, mouseY, clazz);
        renderClassDetailStrip(g, clazz);
        renderClassFooter(g, clazz);

        // Tooltip last, above the panels.
        if (classHovered != null) drawClassTooltip(g, mouseX, mouseY, classHovered);
    }



    /**
     * Builds columns keyed by requiredLevel 1 to 5, clears hover and selection, and sizes the
     * content like layoutTree. It does not clamp the scroll; renderLegacy does that afterwards.
     */
    private void layoutClassTree(com.norlevan.progress.PlayerClass clazz) {
        classNodePos.clear();
        classHovered = null;
        classSelected = null;
        Map<Integer, List<SkillNode>> byLevel = new HashMap<>();
        for (int t = 1; t <= 5; t++) byLevel.put(t, new ArrayList<>());
        for (SkillNode node : SkillNode.forClass(clazz)) {
            // Levels outside 1 to 5 get a bucket that the placement loop never reads, so those
            // nodes get no position.
            byLevel.computeIfAbsent(node.requiredLevel, k -> new ArrayList<>()).add(node);
        }
        for (List<SkillNode> row : byLevel.values()) {
            // Sorts each column by requiredNodes and breaks ties by enum name. Nodes needing 0, 2
            // and 1 prior nodes come out as 0, 1, 2, whatever order forClass returns.
            row.sort(Comparator.comparingInt((SkillNode n) -> n.requiredNodes).thenComparing(Enum::name));
        }
        int maxRows = 1;
        for (var row : byLevel.values()) maxRows = Math.max(maxRows, row.size());
        int colCount = 5;
        contentW = CONTENT_PAD * 2 + colCount * COL_GAP;
        contentH = CONTENT_PAD * 2 + 20 + maxRows * ROW_GAP;
        int startX = CONTENT_PAD + 21;
        int startY = CONTENT_PAD + 18;
        for (int level = 1; level <= 5; level++) {
            List<com.norlevan.progress.SkillNode> nodes = byLevel.getOrDefault(level, List.of());
            int cx = startX + (level - 1) * COL_GAP;
            for (int i = 0; i < nodes.size(); i++) {
                classNodePos.put(nodes.get(i), new int[]{cx, startY + i * ROW_GAP});
            }
        }
    }

    private void renderClassGraphScrollbox(GuiGraphics g, int mouseX, int mouseY, com.norlevan.progress.PlayerClass clazz) {
        drawPanel(g, viewX - 2, viewY - 2, viewW + 4, viewH + 4, 0xFF0A0808, 0xFF2A2218);
        g.enableScissor(viewX, viewY, viewX + viewW, viewY + viewH);
        g.fill(viewX, viewY, viewX + viewW, viewY + viewH, 0xFF0C0A0C);
        int titleX = screenX(contentW / 2);
        int titleY = screenY(CONTENT_PAD - 12);
        g.drawCenteredString(font, "\u00A76" + clazz.displayName.toUpperCase(), titleX, titleY, 0xFFFFFF);
        g.drawCenteredString(font, "\u00A78" + clazz.blurb, titleX, titleY + 10, 0xFFFFFF);

        classHovered = null;
        boolean mouseInView = hit(mouseX, mouseY, viewX, viewY, viewW, viewH);
        List<SkillNode> nodes = SkillNode.forClass(clazz);
        // Edges join each node to the previous node in forClass order, forming one chain rather
        // than following stated prerequisites.
        SkillNode prev = null;
        for (SkillNode n : nodes) {
            int[] to = classNodePos.get(n);
            if (to == null) continue;
            if (prev != null) {
                int[] from = classNodePos.get(prev);
                if (from != null) {
                    // A chain link is lit when either end is learned.
                    boolean lit = ClientProgress.has(prev) || ClientProgress.has(n);
                    drawEdge(g, screenX(from[0] + NODE / 2), screenY(from[1] + NODE / 2),
                            screenX(to[0] + NODE / 2), screenY(to[1] + NODE / 2), lit);
                }
            }
            prev = n;
        }
        for (SkillNode n : nodes) {
            int[] p = classNodePos.get(n);
            if (p == null) continue;
            int sx = screenX(p[0]);
            int sy = screenY(p[1]);
            boolean learned = ClientProgress.has(n);
            // Availability comes from the local rules in nodeAvailable rather than a method on the
            // node.
            boolean available = nodeAvailable(n, clazz);
            boolean hov = mouseInView && hit(mouseX, mouseY, sx, sy, NODE, NODE);
            if (hov) classHovered = n;
            drawClassNode(g, sx, sy, n, learned, available, hov || n == classSelected);
        }
        g.disableScissor();

        // Scrollbars and hint match the warrior graph exactly.
        if (contentH > viewH) {
            int trackX = viewX + viewW - 5;
            int trackY = viewY + 2;
            int trackH = viewH - 4;
            g.fill(trackX, trackY, trackX + 4, trackY + trackH, 0xFF1A1612);
            float ratio = (float) viewH / contentH;
            int thumbH = Math.max(12, (int) (trackH * ratio));
            int maxScroll = contentH - viewH;
            int thumbY = trackY + (maxScroll <= 0 ? 0 : (int) ((trackH - thumbH) * ((float) scrollY / maxScroll)));
            g.fill(trackX, thumbY, trackX + 4, thumbY + thumbH, 0xFF8A7060);
        }
        if (contentW > viewW) {
            int trackY = viewY + viewH - 5;
            int trackX = viewX + 2;
            int trackW = viewW - 4;
            g.fill(trackX, trackY, trackX + trackW, trackY + 4, 0xFF1A1612);
            float ratio = (float) viewW / contentW;
            int thumbW = Math.max(12, (int) (trackW * ratio));
            int maxScroll = contentW - viewW;
            int thumbX = trackX + (maxScroll <= 0 ? 0 : (int) ((trackW - thumbW) * ((float) scrollX / maxScroll)));
            g.fill(thumbX, trackY, thumbX + thumbW, trackY + 4, 0xFF8A7060);
        }
        if (contentH > viewH || contentW > viewW) {
            g.drawCenteredString(font, "\u00A78scroll wheel \u00B7 shift+scroll horizontal",
                    viewX + viewW / 2, viewY + viewH + 2, 0xFFFFFF);
        }
    }

    /**
     * Same layering as drawNode without the capstone colour, the bind halo or the bind bar. The
     * highlight ring always uses the border colour.
     */
    private void drawClassNode(GuiGraphics g, int x, int y, SkillNode n,
                                boolean learned, boolean available, boolean highlight) {
        int border = n.keystone ? 0xFFD0A020 :
                (isActiveSkillNode(n) ? 0xFF4090D0 : 0xFF8A8070);
        int bg = learned ? 0xFF2A2010 : (available ? 0xFF1A1814 : 0xFF0C0A08);
        if (highlight) g.fill(x - 2, y - 2, x + NODE + 2, y + NODE + 2, border);
        g.fill(x, y, x + NODE, y + NODE, bg);
        g.fill(x, y, x + NODE, y + 1, border);
        g.fill(x, y + NODE - 1, x + NODE, y + NODE, border);
        g.fill(x, y, x + 1, y + NODE, border);
        g.fill(x + NODE - 1, y, x + NODE, y + NODE, border);

        ResourceLocation icon = skillIcon(n);
        if (icon != null) {
            int pad = 4;
            try {
                g.blit(icon, x + pad, y + pad, 0.0F, 0.0F, NODE - pad * 2, NODE - pad * 2, NODE - pad * 2, NODE - pad * 2);
            } catch (Exception ignored) {
                drawClassGlyph(g, x, y, n, learned, available);
            }
        } else {
            drawClassGlyph(g, x, y, n, learned, available);
        }

        if (!learned && !available) {
            g.fill(x, y, x + NODE, y + NODE, 0x99000000);
        }
        if (learned) {
            g.fill(x + NODE - 7, y + 1, x + NODE - 1, y + 7, 0xFF40A040);
        }
    }

    /**
     * Same fallback letter as drawGlyph, for SkillNode names.
     */
    private void drawClassGlyph(GuiGraphics g, int x, int y, SkillNode n, boolean learned, boolean available) {
        int col = learned ? 0xFFE8C070 : (available ? 0xFFC0B0A0 : 0xFF505050);
        String ch = n.displayName.isEmpty() ? "?" : n.displayName.substring(0, 1).toUpperCase();
        g.drawCenteredString(font, ch, x + NODE / 2, y + NODE / 2 - 4, col);
    }

    /**
     * Keyword heuristic plus a fixed list of constants, used only for the border colour and the
     * kind label.
     */
    private boolean isActiveSkillNode(SkillNode n) {
        String d = n.description.toLowerCase();
        return d.contains("unlock") || d.contains("active") || d.contains("finisher")
                || n == SkillNode.W_BERSERKER || n == SkillNode.W_PALADIN
                || n == SkillNode.R_ASSASSIN || n == SkillNode.R_ARCHER
                || n == SkillNode.M_ELEMENTALIST || n == SkillNode.M_NECROMANCER
                || n == SkillNode.C_PRIEST || n == SkillNode.C_TEMPLAR;
    }

    /**
     * The SkillNode version of the side column. The "in this tree" figure is the number of learned
     * nodes in the class, checked against the same gate thresholds.
     */
    private void renderClassSidePanel(GuiGraphics g, int mouseX, int mouseY, com.norlevan.progress.PlayerClass clazz) {
        int sideTop = viewY - 2;
        int sideH = viewH + 4;
        drawPanel(g, sideX, sideTop, sideW, sideH, 0xFF0C0A08, 0xFF2A2218);
        g.drawCenteredString(font, "\u00A78TALENT POINTS", sideX + sideW / 2, sideTop + 12, 0xFFFFFF);
        g.drawCenteredString(font, "\u00A7e\u00A7l" + ClientProgress.points, sideX + sideW / 2, sideTop + 28, 0xFFFFFF);
        int treePts = learnedCountInClass(clazz);
        g.drawCenteredString(font, "\u00A78IN THIS TREE", sideX + sideW / 2, sideTop + 52, 0xFFFFFF);
        g.drawCenteredString(font, "\u00A7f" + treePts, sideX + sideW / 2, sideTop + 64, 0xFFFFFF);

        int btnH = 18;
        int btnGap = 4;
        int resetY = sideTop + sideH - 10 - btnH;
        int attrY = resetY - btnGap - btnH;
        int textMaxBottom = attrY - 8;
        // The learned-node count feeds nextTierRequirement, so three learned nodes show a gate of
        // 4.
        int nextGate = nextTierRequirement(treePts);
        String gateMsg = nextGate > 0
                ? "\u00A77Requires \u00A7f" + nextGate + "\u00A77 points in this class tree to unlock the next tier."
                : "\u00A77Highest tier unlocked.";
        int textY = sideTop + 84;
        for (FormattedCharSequence line : font.split(Component.literal(gateMsg), sideW - 16)) {
            if (textY + 10 > textMaxBottom) break;
            g.drawString(font, line, sideX + 8, textY, 0xFFA09080, false);
            textY += 10;
        }

        boolean hAttr = hit(mouseX, mouseY, sideX + 10, attrY, sideW - 20, btnH);
        fillBtn(g, sideX + 10, attrY, sideW - 20, btnH, hAttr, false);
        g.drawCenteredString(font, "Attributes (J)", sideX + sideW / 2, attrY + 5, 0xFF80C0E0);
        boolean hReset = hit(mouseX, mouseY, sideX + 10, resetY, sideW - 20, btnH);
        fillBtn(g, sideX + 10, resetY, sideW - 20, btnH, hReset, false);
        g.drawCenteredString(font, "Reset Tree", sideX + sideW / 2, resetY + 5, 0xFFC08070);
    }

    /**
     * Shows the selected node, or the hovered one, with its required level after the "L" prefix.
     */
    private void renderClassDetailStrip(GuiGraphics g, com.norlevan.progress.PlayerClass clazz) {
        int dy = panelY + panelH - 48;
        drawPanel(g, panelX + 12, dy, panelW - sideW - 28, 34, 0xFF0C0A08, 0xFF2A2218);
        SkillNode show = classSelected != null ? classSelected : classHovered;
        if (show == null) {
            g.drawCenteredString(font, "\u00A78Select a talent to view details.",
                    panelX + (panelW - sideW) / 2, dy + 13, 0xFFFFFF);
            return;
        }
        boolean learned = ClientProgress.has(show);
        boolean available = nodeAvailable(show, clazz);
        String kind = show.keystone ? "\u00A76Keystone" : (isActiveSkillNode(show) ? "\u00A7bActive" : "\u00A77Passive");
        g.drawString(font, "\u00A7e" + show.displayName + "  " + kind
                        + "  \u00A78L" + show.requiredLevel
                        + (learned ? "  \u00A7aLEARNED" : (available ? "  \u00A7eCLICK TO LEARN" : "  \u00A78LOCKED")),
                panelX + 20, dy + 6, 0xFFFFFF, false);
        g.drawString(font, "\u00A77" + show.description, panelX + 20, dy + 18, 0xFFFFFF, false);
    }

    /**
     * Same footer as the warrior view, but it shows the class's display name and no hybrid line.
     */
    private void renderClassFooter(GuiGraphics g, com.norlevan.progress.PlayerClass clazz) {
        g.drawCenteredString(font, "\u00A77Lv \u00A7f" + ClientProgress.level
                        + "  \u00A78|  \u00A77Class: \u00A7e" + clazz.displayName
                        + "  \u00A78|  \u00A77Attr pts: \u00A7b" + ClientProgress.attributePoints
                        + (ClientProgress.level >= 50 ? "  \u00A78(max)" : ""),
                panelX + panelW / 2, panelY + panelH - 10, 0xFFFFFF);
    }

    /**
     * Availability here is checked against the node's own class, not the class passed to the
     * screen.
     */
    private void drawClassTooltip(GuiGraphics g, int mx, int my, SkillNode n) {
        List<String> lines = new ArrayList<>();
        lines.add("\u00A7e" + n.displayName);
        lines.add("\u00A77" + n.description);
        lines.add("\u00A78Level " + n.requiredLevel + " \u00B7 Needs " + n.requiredNodes + " prior nodes");
        if (n.keystone) lines.add("\u00A76KEYSTONE \u2014 exclusive choice");
        if (ClientProgress.has(n)) lines.add("\u00A7aLearned");
        else if (nodeAvailable(n, n.playerClass)) lines.add("\u00A7eClick to learn (1 point)");
        else lines.add("\u00A78Locked");

        int tw = 0;
        for (String s : lines) tw = Math.max(tw, font.width(s.replaceAll("\u00A7.", "")));
        tw += 12;
        int th = lines.size() * 10 + 8;
        int tx = Math.min(mx + 12, width - tw - 4);
        int ty = Math.min(my + 12, height - th - 4);
        g.fill(tx - 1, ty - 1, tx + tw + 1, ty + th + 1, 0xFF1A0A20);
        g.fill(tx, ty, tx + tw, ty + th, 0xF0100818);
        int ly = ty + 4;
        for (String s : lines) {
            g.drawString(font, s, tx + 6, ly, 0xFFFFFF, false);
            ly += 10;
        }
    }

    /**
     * Counts learned nodes of the class by asking ClientProgress about each one. Example: three
     * learned out of eight gives 3.
     */
    private int learnedCountInClass(com.norlevan.progress.PlayerClass clazz) {
        int count = 0;
        for (SkillNode node : SkillNode.forClass(clazz)) {
            if (ClientProgress.has(node)) count++;
        }
        return count;
    }

    /**
     * True as soon as any keystone of the class is learned; this is what makes keystones an
     * exclusive choice.
     */
    private boolean hasKeystone(com.norlevan.progress.PlayerClass clazz) {
        for (SkillNode node : SkillNode.forClass(clazz)) {
            if (node.keystone && ClientProgress.has(node)) return true;
        }
        return false;
    }

    /**
     * Checks, in order: not already learned and more than 0 points; level at least requiredLevel;
     * at least requiredNodes nodes of the class learned; and, for a keystone, no keystone of the
     * class learned yet. Example: with 3 learned, a node needing 4 is locked.
     */
    private boolean nodeAvailable(SkillNode node, com.norlevan.progress.PlayerClass clazz) {
        if (ClientProgress.has(node) || ClientProgress.points <= 0) return false;
        if (ClientProgress.level < node.requiredLevel) return false;
        if (learnedCountInClass(clazz) < node.requiredNodes) return false;
        return !node.keystone || !hasKeystone(clazz);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollXDelta, double scrollYDelta) {
        // Geometry is refreshed so the hit test uses the current window size.
        computeLayout();
        // The wheel zone reaches 6 px past each viewport edge, so it covers the frame and the
        // scrollbars.
        if (hit((int) mouseX, (int) mouseY, viewX - 6, viewY - 6, viewW + 12, viewH + 12)) {
            // Scrolls horizontally when Shift is held or the horizontal delta is the larger one.
            boolean horizontal = hasShiftDown() || Math.abs(scrollXDelta) > Math.abs(scrollYDelta);
            if (horizontal) {
                // A plain wheel with Shift has an x delta near zero, so the y delta drives
                // horizontal scrolling instead.
                double dx = Math.abs(scrollXDelta) > 0.01 ? scrollXDelta : scrollYDelta;
                // 16 px per unit of delta. A positive delta moves toward the start, so 1.0 moves
                // scrollX back by 16, and the cast truncates 0.5 to 8.
                scrollX -= (int) (dx * 16);
            } else {
                scrollY -= (int) (scrollYDelta * 16);
            }
            clampScroll();
            return true;
        }
        // Scrolling outside the graph goes to the base screen.
        return super.mouseScrolled(mouseX, mouseY, scrollXDelta, scrollYDelta);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Arrow keys and W, A, S, D pan by 24 px. Any other key goes to the base screen's
        // handling.
        computeLayout();
        int step = 24;
        switch (keyCode) {
            case GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_A -> scrollX -= step;
            case GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_D -> scrollX += step;
            case GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_W -> scrollY -= step;
            case GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_S -> scrollY += step;
            default -> { return super.keyPressed(keyCode, scanCode, modifiers); }
        }
        clampScroll();
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only the left button drives scrollbar dragging.
        if (button != 0) return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        computeLayout();
        // Once a drag has started, the bar follows the pointer even if it leaves the track.
        if (draggingScrollX) {
            setScrollFromBar(mouseX, false);
            return true;
        }
        if (draggingScrollY) {
            setScrollFromBar(mouseY, true);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // A left release ends any scrollbar drag.
        if (button == 0) {
            draggingScrollX = false;
            draggingScrollY = false;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * The grab zones are an 8 px band along the bottom and an 8 px band along the right, starting
     * 7 px inside the edge. The horizontal one is tested first, so the corner they share drags
     * horizontally. The scroll jumps at once so the thumb centres on the click.
     */
    private boolean beginScrollbarDrag(int mx, int my) {
        int trackX = viewX + 2;
        int trackY = viewY + 2;
        int trackW = viewW - 4;
        int trackH = viewH - 4;
        if (contentW > viewW && hit(mx, my, trackX, viewY + viewH - 7, trackW, 8)) {
            draggingScrollX = true;
            draggingScrollY = false;
            setScrollFromBar(mx, false);
            return true;
        }
        if (contentH > viewH && hit(mx, my, viewX + viewW - 7, trackY, 8, trackH)) {
            draggingScrollY = true;
            draggingScrollX = false;
            setScrollFromBar(my, true);
            return true;
        }
        return false;
    }

    /**
     * Inverts the thumb mapping so the thumb's centre sits under the pointer. Example: trackStart
     * 89, thumb 189 px, travel 117, contentH - viewH = 190; a pointer at 242 gives (242 - 89 -
     * 94.5) / 117 = 0.5, so scrollY = 95.
     */
    private void setScrollFromBar(double coordinate, boolean vertical) {
        if (vertical) {
            int trackStart = viewY + 2;
            int trackLength = viewH - 4;
            int thumbLength = Math.max(12, (int) (trackLength * ((float) viewH / contentH)));
            // A minimum travel of 1 avoids dividing by zero when the thumb fills the whole track.
            int travel = Math.max(1, trackLength - thumbLength);
            scrollY = (int) Math.round(((coordinate - trackStart - thumbLength / 2.0) / travel) * (contentH - viewH));
        } else {
            int trackStart = viewX + 2;
            int trackLength = viewW - 4;
            int thumbLength = Math.max(12, (int) (trackLength * ((float) viewW / contentW)));
            int travel = Math.max(1, trackLength - thumbLength);
            scrollX = (int) Math.round(((coordinate - trackStart - thumbLength / 2.0) / travel) * (contentW - viewW));
        }
        // A drag past either end of the track is clamped back into range.
        clampScroll();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks are handled; other buttons go to the base screen.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        int mx = (int) mouseX;
        int my = (int) mouseY;
        computeLayout();

        PlayerClass clazz = ClientProgress.playerClass();
        if (clazz != PlayerClass.WARRIOR) {
            // Non-warrior classes get the catalog click handling, which has its own tab geometry.
            return clickCatalog(mx, my, clazz);
        }

        // Tab rectangles repeat renderTabs' geometry, so the two must stay in step.
        int tabW = 100, tabH = 18;
        int total = TalentTree.values().length * tabW + (TalentTree.values().length - 1) * 4;
        int tx = panelX + (panelW - total) / 2;
        int ty = panelY + 24;
        for (TalentTree tree : TalentTree.values()) {
            if (hit(mx, my, tx, ty, tabW, tabH)) {
                // Switching tabs clears the selection, resets the scroll to the top left and
                // rebuilds nodePos for the new tree.
                selectedTree = tree;
                selected = null;
                scrollX = 0;
                scrollY = 0;
                layoutTree(tree);
                return true;
            }
            tx += tabW + 4;
        }

        // Button rectangles repeat renderSidePanel's arithmetic.
        int sideTop = viewY - 2;
        int sideH = viewH + 4;
        int btnH = 18;
        int btnGap = 4;
        int resetY = sideTop + sideH - 10 - btnH;
        int attrY = resetY - btnGap - btnH;
        if (hit(mx, my, sideX + 10, attrY, sideW - 20, btnH)) {
            // Opens the attributes screen in place of this one.
            if (minecraft != null) minecraft.setScreen(new AttributeScreen());
            return true;
        }
        if (hit(mx, my, sideX + 10, resetY, sideW - 20, btnH)) {
            if (minecraft != null && minecraft.player != null) {
                // The true flag shows the message above the hotbar rather than in chat.
                minecraft.player.displayClientMessage(
                        Component.literal("\u00A77Tree reset coming soon (shrine / gold cost)."), true);
            }
            return true;
        }

        // Scrollbar zones are tested before nodes, so a click on a track near a node starts a
        // drag.
        if (beginScrollbarDrag(mx, my)) return true;

        if (hit(mx, my, viewX, viewY, viewW, viewH)) {
            // Hit-tests every positioned node with the same content-to-screen conversion used for
            // drawing; the first node under the click wins.
            for (var e : nodePos.entrySet()) {
                int[] p = e.getValue();
                int sx = screenX(p[0]);
                int sy = screenY(p[1]);
                if (!hit(mx, my, sx, sy, NODE, NODE)) continue;
                WarriorTalent n = e.getKey();
                // The node is selected even when it cannot be learned, so its details stay in the
                // strip.
                selected = n;
                // Optimistic update: the payload goes to the server, then the id is added and a
                // point spent locally so the next frame shows the node as learned. Points are
                // never taken below 0 here.
                if (n.canLearn(ClientProgress.talents, ClientProgress.points, ClientProgress.level)) {
                    PacketDistributor.sendToServer(new LearnTalentPayload(n.id()));
                    ClientProgress.talents.add(n.id());
                    if (ClientProgress.points > 0) ClientProgress.points--;
                }
                return true;
            }
        }
        // Any other left click is consumed.
        return true;
    }

    /**
     * Click handling for the SkillNode view. It uses the same button geometry, lays the class out
     * again if stale, then learns a clicked node that passes nodeAvailable.
     */
    private boolean clickLegacy(int mx, int my, com.norlevan.progress.PlayerClass clazz) {
        int sideTop = viewY - 2;
        int sideH = viewH + 4;
        int btnH = 18;
        int btnGap = 4;
        int resetY = sideTop + sideH - 10 - btnH;
        int attrY = resetY - btnGap - btnH;
        if (hit(mx, my, sideX + 10, attrY, sideW - 20, btnH)) {
            if (minecraft != null) minecraft.setScreen(new AttributeScreen());
            return true;
        }
        if (hit(mx, my, sideX + 10, resetY, sideW - 20, btnH)) {
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.displayClientMessage(
                        Component.literal("\u00A77Tree reset coming soon (shrine / gold cost)."), true);
            }
            return true;
        }
        if (classNodePos.isEmpty() || classNodePos.keySet().iterator().next().playerClass != clazz) {
            layoutClassTree(clazz);
        }
        if (!hit(mx, my, viewX, viewY, viewW, viewH)) return true;

        for (var e : classNodePos.entrySet()) {
            int[] p = e.getValue();
            int sx = screenX(p[0]);
            int sy = screenY(p[1]);
            if (!hit(mx, my, sx, sy, NODE, NODE)) continue;
            SkillNode node = e.getKey();
            classSelected = node;
            if (nodeAvailable(node, clazz)) {
                // The node is identified to the server by its ordinal cast to a byte.
                PacketDistributor.sendToServer(new LearnSkillPayload((byte) node.ordinal()));
                // The node's bit is set in the local learned mask at once, so the change appears
                // before any server update.
                ClientProgress.learnedMask |= node.bit();
                if (ClientProgress.points > 0) ClientProgress.points--;
            }
            return true;
        }
        return true;
    }

    /**
     * Tab slots are at most 100 px wide, or a quarter of the panel less margins. With panelW 780:
     * tabW = min(100, 189) = 100, and the row starts at panelX + (780 - 412) / 2 = panelX + 184.
     * renderCatalog uses the same numbers.
     */
    private boolean clickCatalog(int mx, int my, com.norlevan.progress.PlayerClass clazz) {
        int tabW = Math.min(100, (panelW - 24) / 4);
        int tx = panelX + (panelW - (tabW * 4 + 12)) / 2;
        int ty = panelY + 24;
        for (ClassTalentCatalog.Tree tree : Arrays.stream(ClassTalentCatalog.Tree.values())
                .filter(value -> value.playerClass == clazz).toList()) {
            if (hit(mx, my, tx, ty, tabW, 18)) {
                selectedClassTree = tree;
                scrollX = 0;
                scrollY = 0;
                // layoutCatalog clears hover and selection for the new tree.
                layoutCatalog(tree);
                return true;
            }
            tx += tabW + 4;
        }
        int sideTop = viewY - 2, sideH = viewH + 4, btnH = 18, btnGap = 4;
        int resetY = sideTop + sideH - 10 - btnH;
        int attrY = resetY - btnGap - btnH;
        if (hit(mx, my, sideX + 10, attrY, sideW - 20, btnH)) {
            if (minecraft != null) minecraft.setScreen(new AttributeScreen());
            return true;
        }
        if (hit(mx, my, sideX + 10, resetY, sideW - 20, btnH)) {
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.displayClientMessage(Component.literal("\u00A77Tree reset coming soon (shrine / gold cost)."), true);
            }
            return true;
        }
        // Clicks outside the viewport are consumed without effect.
        if (!hit(mx, my, viewX, viewY, viewW, viewH)) return true;
        for (var entry : catalogNodePos.entrySet()) {
            int[] p = entry.getValue();
            int sx = screenX(p[0]);
            int sy = screenY(p[1]);
            if (!hit(mx, my, sx, sy, NODE, NODE)) continue;
            ClassTalentCatalog.Node node = entry.getKey();
            catalogSelected = node;
            // Same optimistic learning as the warrior view, using the catalog node's own canLearn
            // rule.
            if (node.canLearn(ClientProgress.talents, ClientProgress.points, ClientProgress.level)) {
                PacketDistributor.sendToServer(new LearnTalentPayload(node.id()));
                ClientProgress.talents.add(node.id());
                if (ClientProgress.points > 0) ClientProgress.points--;
            }
            return true;
        }
        return true;
    }

    private void renderCatalog(GuiGraphics g, int mouseX, int mouseY, com.norlevan.progress.PlayerClass clazz) {
        if (selectedClassTree.playerClass != clazz) {
            // Falls back to the first tree of the current class. If the class has none, it keeps
            // the old tree.
            selectedClassTree = Arrays.stream(ClassTalentCatalog.Tree.values())
                    .filter(tree -> tree.playerClass == clazz).findFirst().orElse(selectedClassTree);
            layoutCatalog(selectedClassTree);
        }
        // Positions are built on the first frame that needs them if nothing has filled the map
        // yet.
        if (catalogNodePos.isEmpty()) layoutCatalog(selectedClassTree);
        drawPanel(g, panelX, panelY, panelW, panelH, 0xFF12100E, 0xFF4A3A28);
        g.drawCenteredString(font, "\u00A76" + clazz.displayName.toUpperCase() + " TALENT TREE", panelX + panelW / 2, panelY + 8, 0xFFFFFF);
        // Must match clickCatalog's tab geometry so clicks land on the drawn tabs.
        int tabW = Math.min(100, (panelW - 24) / 4);
        int tx = panelX + (panelW - (tabW * 4 + 12)) / 2;
        for (ClassTalentCatalog.Tree tree : Arrays.stream(ClassTalentCatalog.Tree.values()).filter(value -> value.playerClass == clazz).toList()) {
            boolean hover = hit(mouseX, mouseY, tx, panelY + 24, tabW, 18);
            // The selected tab uses the button's active background.
            fillBtn(g, tx, panelY + 24, tabW, 18, hover, tree == selectedClassTree);
            g.drawCenteredString(font, tree.displayName, tx + tabW / 2, panelY + 29,
                    tree == selectedClassTree ? 0xFFFFD070 : 0xFFC0B0A0);
            tx += tabW + 4;
        }
        renderCatalogGraph(g, mouseX, mouseY);
        drawPanel(g, sideX, viewY - 2, sideW, viewH + 4, 0xFF0C0A08, 0xFF2A2218);
        // The side column's text is positioned relative to viewY, not the sideTop offsets used by
        // the other views.
        g.drawCenteredString(font, "\u00A78TALENT POINTS", sideX + sideW / 2, viewY + 10, 0xFFFFFF);
        g.drawCenteredString(font, "\u00A7e\u00A7l" + ClientProgress.points, sideX + sideW / 2, viewY + 26, 0xFFFFFF);
        g.drawCenteredString(font, "\u00A77TREE POINTS", sideX + sideW / 2, viewY + 48, 0xFFFFFF);
        // Tree points come from ClassTalentCatalog, counted over the learned talent ids for the
        // selected tree.
        g.drawCenteredString(font, "\u00A7f" + ClassTalentCatalog.treePoints(selectedClassTree, ClientProgress.talents),
                sideX + sideW / 2, viewY + 62, 0xFFFFFF);
        // The detail strip is drawn only when a node is selected or hovered; this view has no
        // placeholder text.
        ClassTalentCatalog.Node show = catalogSelected != null ? catalogSelected : catalogHovered;
        if (show != null) {
            int dy = panelY + panelH - 48;
            drawPanel(g, panelX + 12, dy, panelW - sideW - 28, 34, 0xFF0C0A08, 0xFF2A2218);
            g.drawString(font, "\u00A7e" + show.displayName() + (show.active() ? "  \u00A7bActive" : "  \u00A77Passive"),
                    panelX + 20, dy + 6, 0xFFFFFF, false);
            g.drawString(font, "\u00A77" + show.description(), panelX + 20, dy + 18, 0xFFFFFF, false);
        }
    }

    /**
     * Same column scheme as layoutTree, keyed by node tier. It clears hover and selection, and
     * clamps scroll to the new content size.
     */
    private void layoutCatalog(ClassTalentCatalog.Tree tree) {
        catalogNodePos.clear();
        catalogHovered = null;
        catalogSelected = null;
        List<ClassTalentCatalog.Node> nodes = ClassTalentCatalog.forTree(tree);
        Map<Integer, List<ClassTalentCatalog.Node>> byTier = new HashMap<>();
        // Nodes are grouped in forTree order. A tier outside 1 to 5 counts toward maxRows but is
        // never placed.
        for (ClassTalentCatalog.Node node : nodes) byTier.computeIfAbsent(node.tier(), ignored -> new ArrayList<>()).add(node);
        // An empty tree gets one row of height through orElse(1).
        int maxRows = byTier.values().stream().mapToInt(List::size).max().orElse(1);
        contentW = CONTENT_PAD * 2 + 5 * COL_GAP;
        contentH = CONTENT_PAD * 2 + 20 + maxRows * ROW_GAP;
        int startX = CONTENT_PAD + 21, startY = CONTENT_PAD + 18;
        for (int tier = 1; tier <= 5; tier++) {
            List<ClassTalentCatalog.Node> row = byTier.getOrDefault(tier, List.of());
            int cx = startX + (tier - 1) * COL_GAP;
            for (int i = 0; i < row.size(); i++) catalogNodePos.put(row.get(i), new int[]{cx, startY + i * ROW_GAP});
        }
        clampScroll();
    }

    /**
     * A lighter catalog graph: no edges, scrollbars or hint line, and a 20 px icon (NODE - 8) on
     * every node.
     */
    private void renderCatalogGraph(GuiGraphics g, int mouseX, int mouseY) {
        drawPanel(g, viewX - 2, viewY - 2, viewW + 4, viewH + 4, 0xFF0A0808, 0xFF2A2218);
        g.enableScissor(viewX, viewY, viewX + viewW, viewY + viewH);
        g.fill(viewX, viewY, viewX + viewW, viewY + viewH, 0xFF0C0A0C);
        catalogHovered = null;
        boolean inView = hit(mouseX, mouseY, viewX, viewY, viewW, viewH);
        for (ClassTalentCatalog.Node node : ClassTalentCatalog.forTree(selectedClassTree)) {
            int[] p = catalogNodePos.get(node);
            if (p == null) continue;
            int sx = screenX(p[0]), sy = screenY(p[1]);
            boolean learned = ClientProgress.hasTalent(node.id());
            boolean available = node.canLearn(ClientProgress.talents, ClientProgress.points, ClientProgress.level);
            boolean hover = inView && hit(mouseX, mouseY, sx, sy, NODE, NODE);
            if (hover) catalogHovered = node;
            // Keystones and capstones share one border colour; active nodes get another.
            int border = node.keystone() || node.capstone() ? 0xFFD0A020 : (node.active() ? 0xFF4090D0 : 0xFF8A8070);
            // The background has only learned and not-learned states here.
            g.fill(sx, sy, sx + NODE, sy + NODE, learned ? 0xFF2A2010 : 0xFF0C0A08);
            g.fill(sx, sy, sx + NODE, sy + 1, border);
            g.fill(sx, sy + NODE - 1, sx + NODE, sy + NODE, border);
            g.fill(sx, sy, sx + 1, sy + NODE, border);
            g.fill(sx + NODE - 1, sy, sx + NODE, sy + NODE, border);
            g.blit(catalogIcon(node), sx + 4, sy + 4, 0.0F, 0.0F, 20, 20, 20, 20);
            if (!learned && !available) g.fill(sx, sy, sx + NODE, sy + NODE, 0x99000000);
            if (learned) g.fill(sx + NODE - 7, sy + 1, sx + NODE - 1, sy + 7, 0xFF40A040);
        }
        g.disableScissor();
    }

    /**
     * Same talent_NNN scheme as talentIcon, so a SkillNode and a WarriorTalent with the same
     * ordinal use the same texture.
     */
    private ResourceLocation skillIcon(SkillNode node) {
        return ResourceLocation.fromNamespaceAndPath("norlevan",
                "textures/gui/talents/talent_" + String.format("%03d", node.ordinal()) + ".png");
    }

    private ResourceLocation catalogIcon(ClassTalentCatalog.Node node) {
        String key = node.id();
        String ability = null;
        // The first suffix in this list that the id ends with wins, so an id ending in ice_bolt
        // maps to textures/gui/ability/ice_bolt.png.
        for (String candidate : new String[]{
                "shadow_step", "charged_shot", "smoke_bomb", "dodge_attack", "firebolt", "ice_bolt",
                "lightning_bolt", "mana_shield", "holy_bolt", "heal", "barrier", "hammer_strike"}) {
            if (key.endsWith(candidate)) { ability = candidate; break; }
        }
        if (ability != null) {
            return ResourceLocation.fromNamespaceAndPath("norlevan", "textures/gui/ability/" + ability + ".png");
        }
        // Ids matching no suffix use the node's own icon key under the talents folder.
        return ResourceLocation.fromNamespaceAndPath("norlevan",
                "textures/gui/talents/" + node.iconKey() + ".png");
    }
    /** Filled panel with a 1px border and a small top-left corner accent. */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, int fill, int border) {
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
        g.fill(x, y, x + 3, y + 1, 0xFF8A7060);
        g.fill(x, y, x + 1, y + 3, 0xFF8A7060);
    }

    /**
     * The active background takes precedence over hover, but the border follows hover only.
     */
    private void fillBtn(GuiGraphics g, int x, int y, int w, int h, boolean hover, boolean active) {
        int bg = active ? 0xFF2A3018 : (hover ? 0xFF2A2218 : 0xFF161410);
        int border = hover ? 0xFFA08050 : 0xFF3A3028;
        g.fill(x, y, x + w, y + h, bg);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }

    /**
     * Half-open rectangle test: x 10 with width 5 covers pixels 10 to 14.
     */
    private static boolean hit(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * The game keeps running while the screen is open instead of pausing.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}

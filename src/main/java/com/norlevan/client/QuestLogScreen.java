/*
 * Client screen that draws a centered quest-log panel with three tabs: accepted quests, a bounties
 * notice and an achievement list, each with a list pane on the left and a detail pane on the
 * right. The screen keeps its tab, a selection index and an achievement scroll offset, and reads
 * quest state from QuestTrackerHud and achievement state from ClientAchievements. init rebuilds
 * the buttons for the current tab, renderBackground recomputes the panel geometry and draws every
 * frame, and mouse handlers switch tabs, pick rows and scroll. Tracking, selecting or abandoning a
 * quest sends a MayorActionPayload to the server, and most of these actions also close the screen.
 */
package com.norlevan.client;

import com.norlevan.client.ui.NorlevanButton;
import com.norlevan.net.MayorActionPayload;
import com.norlevan.quest.AchievementDef;
import com.norlevan.quest.QuestDef;
import com.norlevan.registry.ModItems;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public final class QuestLogScreen extends Screen {
    private int panelX, panelY, panelW, panelH;
    /**
     * Shared index whose meaning depends on the tab: a QuestDef ordinal on the quests tab and an
     * AchievementDef index on the achievements tab, so readers clamp it to the relevant array
     * before indexing.
     */
    private int selected = 0;
    /**
     * 0 is quests, 1 is bounties, 2 is achievements; the values must match the tab hit boxes in
     * mouseClicked.
     */
    private int tab = 0;
    /**
     * First achievement row shown; every reader clamps it so the final page stays full.
     */
    private int achievementScroll = 0;

    public QuestLogScreen() {
        super(Component.literal("Quest Log"));
        // Preselects the tracked quest; panel geometry is not computed here because width and
        // height are only known once init or renderBackground runs.
        QuestDef active = QuestDef.byId(QuestTrackerHud.activeId());
        if (active != null) selected = active.ordinal();
    }

    @Override
    protected void init() {
        // init runs again on every tab click and on resize, so old buttons are cleared first or
        // they would pile up.
        clearWidgets();
        layout();
        // On the quests tab this leaves `selected` as a quest ordinal after every init; the
        // achievements tab keeps its achievement index.
        if (tab == 0) syncSelectionWithVisibleQuests();
        // Button row sits 28 px above the panel's bottom edge, below both panes.
        int by = panelY + panelH - 28;
        int leftX = panelX + 206;
        if (tab == 0) {
            QuestDef active = QuestDef.byId(QuestTrackerHud.activeId());
            // Clamped because selected may still be out of quest range; with 5 quests a stale
            // value of 12 becomes 4.
            QuestDef selectedQuest = QuestDef.values()[Math.max(0, Math.min(selected, QuestDef.values().length - 1))];
            // Tracked quest differs from the selection: offer "Track Selected"; nothing tracked:
            // "Track Quest"; tracked equals selection: no track button at all.
            if (active != null && active != selectedQuest) {
                addRenderableWidget(new NorlevanButton(leftX + 8, by, 94, 20,
                        Component.literal("Track Selected"), b -> trackSelected(), true));
            } else if (active == null) {
                addRenderableWidget(new NorlevanButton(leftX + 8, by, 94, 20,
                        Component.literal("Track Quest"), b -> trackSelected(), true));
            }
            if (active != null) {
                addRenderableWidget(new NorlevanButton(leftX + 22, by, 108, 20,
                        Component.literal("Abandon"), b -> {
                    // ABANDON carries an empty id string, and the screen closes right after
                    // sending.
                    PacketDistributor.sendToServer(new MayorActionPayload(MayorActionPayload.ABANDON, ""));
                    onClose();
                }));
            }
        }
        addRenderableWidget(new NorlevanButton(panelX + panelW - 112, by, 100, 20,
                Component.literal("Close"), b -> onClose()));
    }

    private void layout() {
        // The panel keeps a 10 px margin on each side and is capped at 520 by 300; a 400 px wide
        // screen gives panelW 380 and panelX 10, and a 1000 px screen gives 520 and 240.
        panelW = Math.min(width - 20, 520);
        panelH = Math.min(height - 20, 300);
        panelX = (width - panelW) / 2;
        panelY = (height - panelH) / 2;
    }

    private void trackSelected() {
        // Sends the clamped selection's id as SELECT and closes, so the next open rereads the
        // tracked quest from QuestTrackerHud.
        QuestDef def = QuestDef.values()[Math.max(0, Math.min(selected, QuestDef.values().length - 1))];
        PacketDistributor.sendToServer(new MayorActionPayload(MayorActionPayload.SELECT, def.id()));
        onClose();
    }

    /**
     * Prefers the tracked quest only if it is also in the accepted set; otherwise it defers to the
     * visible-list rule.
     */
    private void syncSelectionWithActive() {
        QuestDef active = QuestDef.byId(QuestTrackerHud.activeId());
        if (active != null && QuestTrackerHud.accepted().contains(active.id())) {
            selected = active.ordinal();
            return;
        }
        syncSelectionWithVisibleQuests();
    }

    /**
     * Order of choice: nothing accepted gives 0, a tracked quest among the accepted list wins,
     * else the first accepted quest in declaration order.
     */
    private void syncSelectionWithVisibleQuests() {
        var visible = visibleQuests();
        if (visible.isEmpty()) {
            selected = 0;
            return;
        }
        QuestDef active = QuestDef.byId(QuestTrackerHud.activeId());
        if (active != null && visible.contains(active)) {
            selected = active.ordinal();
            return;
        }
        for (QuestDef quest : visible) {
            selected = quest.ordinal();
            return;
        }
        selected = 0;
    }

    /**
     * Returning false keeps the game running behind the screen.
     */
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // Recomputed every frame so drawing matches the current window size even between init
        // calls.
        layout();
        g.fill(0, 0, width, height, 0xC0080608);
        drawPanel(g, panelX, panelY, panelW, panelH);

        g.drawCenteredString(font, "\u00A76QUEST LOG", panelX + panelW / 2, panelY + 10, 0xFFFFD090);
        drawTab(g, panelX + 10, panelY + 30, 90, "QUESTS", tab == 0);
        drawTab(g, panelX + 102, panelY + 30, 90, "BOUNTIES", tab == 1);
        drawTab(g, panelX + 194, panelY + 30, 110, "ACHIEVEMENTS", tab == 2);
        // Left list pane is a fixed 184 px wide; the right detail pane takes the remaining width,
        // and both leave room for the header, tabs and button row.
        drawPanel(g, panelX + 8, panelY + 54, 184, panelH - 92, 0xC0100D12, 0xFF3A3028);
        drawPanel(g, panelX + 202, panelY + 54, panelW - 210, panelH - 92, 0xC0100D12, 0xFF3A3028);

        // The bounties tab only shows a notice and has no list or buttons.
        if (tab == 1) {
            g.drawCenteredString(font, "\u00A77Bounties are handled by Warden Gunther.",
                    panelX + panelW / 2, panelY + 122, 0xFFA09080);
            return;
        }

        if (tab == 2) {
            drawAchievements(g);
            return;
        }

        g.drawString(font, "\u00A76ACCEPTED QUESTS", panelX + 16, panelY + 62, 0xFFFFFFFF, false);
        QuestDef[] qs = QuestDef.values();
        QuestDef active = QuestDef.byId(QuestTrackerHud.activeId());
        var visible = visibleQuests();
        // Rows are 27 px tall starting at panelY+78, and the loop stops once y passes
        // panelY+panelH-58; with panelH 300 that draws 7 rows. mouseClicked uses the same start,
        // height and cutoff so clicks line up with rows.
        int y = panelY + 78;
        for (QuestDef q : visible) {
            boolean isActive = active != null && active.id().equals(q.id());
            // The tracked row is always highlighted, so the tracked quest and a different
            // selection can both show a highlight.
            boolean isSelected = isActive || selected == q.ordinal();
            int rowH = 27;
            if (isSelected) g.fill(panelX + 12, y - 2, panelX + 188, y + rowH - 2, 0xFF3A241C);
            g.drawString(font, isActive ? "\u00A7e\u25C6" : "\u00A78\u25C7", panelX + 16, y + 3, 0xFFFFFFFF, false);
            g.drawString(font, (isSelected ? "\u00A7f" : "\u00A77") + q.title, panelX + 32, y + 3, 0xFFFFFFFF, false);
            // Only the FETCH type is labelled "Fetch"; any other type is labelled "Slay".
            g.drawString(font, "\u00A78" + (q.type.name().equals("FETCH") ? "Fetch" : "Slay"), panelX + 32, y + 14, 0xFFFFFFFF, false);
            y += rowH;
            if (y > panelY + panelH - 58) break;
        }

        // Detail pane shows the tracked quest whenever one exists, otherwise the clamped
        // selection.
        QuestDef q = active != null ? active : qs[Math.max(0, Math.min(selected, qs.length - 1))];
        int dx = panelX + 214;
        g.drawString(font, "\u00A76INFO  \u00A7f" + q.title, dx, panelY + 66, 0xFFFFFFFF, false);
        // When tracked and selected differ, the tracked quest's details are drawn 18 px lower
        // beneath "Selected" and "Tracked" lines, and the method returns before the progress line.
        if (active != null && selected != active.ordinal()) {
            QuestDef target = qs[Math.max(0, Math.min(selected, qs.length - 1))];
            g.drawString(font, "\u00A78Selected: \u00A77" + target.title, dx, panelY + 78, 0xFFFFFFFF, false);
            g.drawString(font, "\u00A78Tracked: \u00A7e" + active.title, dx, panelY + 88, 0xFFFFFFFF, false);
            drawWrapped(g, active.offerText, dx, panelY + 102, panelW - 232);
            g.drawString(font, "\u00A78OBJECTIVE", dx, panelY + 146, 0xFFFFFFFF, false);
            g.drawString(font, "\u00A7f" + active.objectiveLine(), dx, panelY + 160, 0xFFFFFFFF, false);
            g.drawString(font, "\u00A78REWARDS", dx, panelY + 184, 0xFFFFFFFF, false);
            g.drawString(font, "\u00A7e" + active.goldReward + " gold   \u00A7b" + active.heroXpReward + " XP",
                    dx, panelY + 198, 0xFFFFFFFF, false);
            g.drawString(font, "\u00A7f" + active.itemReward.get().getHoverName().getString(), dx, panelY + 212, 0xFFFFFFFF, false);
            return;
        }
        drawWrapped(g, q.offerText, dx, panelY + 84, panelW - 232);
        g.drawString(font, "\u00A78OBJECTIVE", dx, panelY + 128, 0xFFFFFFFF, false);
        g.drawString(font, "\u00A7f" + q.objectiveLine(), dx, panelY + 142, 0xFFFFFFFF, false);
        g.drawString(font, "\u00A78REWARDS", dx, panelY + 166, 0xFFFFFFFF, false);
        g.drawString(font, "\u00A7e" + q.goldReward + " gold   \u00A7b" + q.heroXpReward + " XP",
                dx, panelY + 180, 0xFFFFFFFF, false);
        g.drawString(font, "\u00A7f" + q.itemReward.get().getHoverName().getString(), dx, panelY + 194, 0xFFFFFFFF, false);
        // The progress line appears only for the tracked quest; the empty check keeps an empty
        // tracked id from matching.
        if (!QuestTrackerHud.activeId().isEmpty() && QuestTrackerHud.activeId().equals(q.id())) {
            g.drawString(font, "\u00A7aACTIVE  " + QuestTrackerHud.progress() + "/" + QuestTrackerHud.goal(),
                    dx, panelY + 212, 0xFFFFFFFF, false);
        }
    }

    private void drawAchievements(GuiGraphics g) {
        AchievementDef[] defs = AchievementDef.values();
        int y = panelY + 62;
        // Visible rows are (panelH-76)/27, at least 1; panelH 300 gives 224/27 = 8 rows, and with
        // 20 achievements start is clamped to at most 12.
        int rows = Math.max(1, (panelH - 76) / 27);
        int start = Math.max(0, Math.min(achievementScroll, Math.max(0, defs.length - rows)));
        g.drawString(font, "\u00A76DISCOVERIES  \u00A7f" + ClientAchievements.completed.size() + "/" + defs.length,
                panelX + 16, panelY + 62, 0xFFFFFFFF, false);
        y += 14;
        for (int i = start; i < Math.min(defs.length, start + rows); i++) {
            AchievementDef d = defs[i];
            boolean done = ClientAchievements.completed.contains(d.id());
            // Compared against the absolute achievement index, not the on-screen row, so the
            // highlight follows scrolling.
            boolean isSelected = i == selected;
            if (isSelected) g.fill(panelX + 12, y - 2, panelX + 188, y + 24, 0xFF3A241C);
            if (done) {
                drawAchievementIcon(g, d, panelX + 18, y + 2);
                g.drawString(font, "\u00A7e" + d.title(), panelX + 40, y + 2, 0xFFFFFFFF, false);
                // A missing progress entry counts as the goal, and the value is capped at the
                // goal, so a completed row never shows more than goal/goal.
                int value = ClientAchievements.progress.getOrDefault(d.id(), d.goal());
                g.drawString(font, "\u00A78" + Math.min(value, d.goal()) + "/" + d.goal(),
                        panelX + 40, y + 13, 0xFFFFFFFF, false);
            } else {
                // Incomplete entries hide their icon and title behind a placeholder.
                g.drawString(font, "\u00A78?", panelX + 19, y + 2, 0xFFFFFFFF, false);
                g.drawString(font, "\u00A78Undiscovered", panelX + 40, y + 7, 0xFFFFFFFF, false);
            }
            y += 27;
        }

        int dx = panelX + 214;
        // Selection is clamped into achievement range before indexing.
        AchievementDef sel = defs[Math.max(0, Math.min(selected, defs.length - 1))];
        if (!ClientAchievements.completed.contains(sel.id())) {
            g.drawString(font, "\u00A78UNKNOWN DISCOVERY", dx, panelY + 74, 0xFFFFFFFF, false);
            g.drawString(font, "\u00A77This entry reveals itself when found.", dx, panelY + 94, 0xFFFFFFFF, false);
            g.drawString(font, "\u00A77No clues are recorded here.", dx, panelY + 108, 0xFFFFFFFF, false);
            return;
        }
        drawAchievementIcon(g, sel, dx, panelY + 66);
        g.drawString(font, "\u00A7e" + sel.title(), dx + 24, panelY + 70, 0xFFFFFFFF, false);
        g.drawString(font, "\u00A78ACHIEVEMENT COMPLETE", dx, panelY + 94, 0xFFFFFFFF, false);
        drawWrapped(g, sel.description(), dx, panelY + 112, panelW - 232);
        // Only completed achievements reach this line, so the count is shown as goal/goal.
        g.drawString(font, "\u00A7a" + sel.goal() + "/" + sel.goal(), dx, panelY + 154, 0xFFFFFFFF, false);
    }

    private void drawAchievementIcon(GuiGraphics g, AchievementDef def, int x, int y) {
        // The icon is chosen by the trigger string; any trigger not listed falls back to paper.
        var stack = switch (def.trigger()) {
            case "level" -> new ItemStack(Items.EXPERIENCE_BOTTLE);
            case "gem_loot", "gem", "extract", "socket", "rare_gem" -> new ItemStack(ModItems.MAGIC_GEM.get());
            case "death_fall", "fall_100", "fall_25" -> new ItemStack(Items.FEATHER);
            case "death_drown", "drown_survive" -> new ItemStack(Items.WATER_BUCKET);
            case "death_fire", "death_lava", "fire_survive" -> new ItemStack(Items.BLAZE_POWDER);
            case "compass", "map_open", "reveals", "dungeons" -> new ItemStack(Items.COMPASS);
            case "backpack", "full_backpack" -> new ItemStack(ModItems.BACKPACK.get());
            case "boss_foreman", "boss_crypt_warden", "boss_warchief_grakk", "boss_heartwood", "boss_pale_warden", "boss_ember_prophet", "boss_foundry_colossus", "boss_hollow_king" -> new ItemStack(Items.NETHER_STAR);
            default -> new ItemStack(Items.PAPER);
        };
        g.renderItem(stack, x, y);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        // Hit boxes repeat the drawTab rectangles from renderBackground. Returning to quests
        // resets the scroll and init resyncs the selection to a quest; switching to achievements
        // clamps the selection into achievement range; bounties leaves it untouched.
        if (btn == 0 && hit((int) mx, (int) my, panelX + 10, panelY + 30, 90, 18)) { tab = 0; achievementScroll = 0; init(); return true; }
        if (btn == 0 && hit((int) mx, (int) my, panelX + 102, panelY + 30, 90, 18)) { tab = 1; init(); return true; }
        if (btn == 0 && hit((int) mx, (int) my, panelX + 194, panelY + 30, 110, 18)) { tab = 2; selected = Math.max(0, Math.min(selected, AchievementDef.values().length - 1)); init(); return true; }
        if (btn == 0 && tab == 2) {
            int rows = Math.max(1, (panelH - 76) / 27);
            int start = Math.max(0, Math.min(achievementScroll, Math.max(0, AchievementDef.values().length - rows)));
            // Starts at panelY+76, where drawAchievements puts its first row after the 14 px
            // header, with the same 27 px spacing.
            int y = panelY + 76;
            for (int i = start; i < Math.min(AchievementDef.values().length, start + rows); i++) {
                // Picking an achievement needs no init because no button depends on it.
                if (hit((int) mx, (int) my, panelX + 12, y - 2, 176, 27)) { selected = i; return true; }
                y += 27;
            }
        }
        if (btn == 0 && tab == 0) {
            var visible = visibleQuests();
            int rowY = panelY + 78;
            for (QuestDef q : visible) {
                if (hit((int) mx, (int) my, panelX + 12, rowY - 2, 176, 27)) {
                    // Clicking a row selects it and sends SELECT unless it is already tracked;
                    // unlike trackSelected the screen stays open.
                    selected = q.ordinal();
                    if (!QuestTrackerHud.activeId().equals(q.id())) {
                        PacketDistributor.sendToServer(new MayorActionPayload(MayorActionPayload.SELECT, q.id()));
                    }
                    return true;
                }
                rowY += 27;
                if (rowY > panelY + panelH - 58) break;
            }
        }
        return super.mouseClicked(mx, my, btn);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (tab == 2) {
            int rows = Math.max(1, (panelH - 76) / 27);
            int max = Math.max(0, AchievementDef.values().length - rows);
            // One row per wheel notch whatever the delta size, because of signum; scrolling up
            // (positive sy) moves toward the top, clamped to [0, max].
            achievementScroll = Math.max(0, Math.min(max, achievementScroll - (int) Math.signum(sy)));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    private void drawTab(GuiGraphics g, int x, int y, int w, String text, boolean selected) {
        g.fill(x, y, x + w, y + 18, selected ? 0xFF3A241C : 0xFF171116);
        g.drawCenteredString(font, selected ? "\u00A7e" + text : "\u00A78" + text, x + w / 2, y + 5, 0xFFFFFFFF);
    }

    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        drawPanel(g, x, y, w, h, 0xFF141018, 0xFF6A5040);
    }

    /**
     * Top and left edges use the given border colour, bottom and right a fixed darker shade, plus
     * a 4 px accent at the top-left corner.
     */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, int fill, int border) {
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF3A3028);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, 0xFF3A3028);
        g.fill(x, y, x + 4, y + 1, 0xFFC89040);
    }

    private void drawWrapped(GuiGraphics g, String text, int x, int y, int maxW) {
        int yy = y;
        // Lines are 10 px apart and drawing stops once yy passes y+32, so at most 4 lines show: at
        // y, y+10, y+20 and y+30.
        for (var line : font.split(Component.literal(text), maxW)) {
            g.drawString(font, line, x, yy, 0xFFC0B0A0, false);
            yy += 10;
            if (yy > y + 32) break;
        }
    }

    private static boolean hit(int mx, int my, int x, int y, int w, int h) {
        // Half-open test: the left and top edges count as inside, the right and bottom edges do
        // not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static java.util.List<QuestDef> visibleQuests() {
        java.util.List<QuestDef> out = new java.util.ArrayList<>();
        // Follows QuestDef declaration order, not acceptance order, filtered to ids in the
        // accepted set.
        for (QuestDef q : QuestDef.values()) {
            if (QuestTrackerHud.accepted().contains(q.id())) out.add(q);
        }
        return out;
    }
}

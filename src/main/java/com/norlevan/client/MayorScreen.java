/*
 * Shows the mayor's quest board: a dialogue blurb, the active quest with its progress, and a list
 * of quests that can be accepted. Server data comes in through the constructor or later through
 * apply, which replaces all state and rebuilds the buttons. init adds the Turn In and Accept
 * buttons; renderBackground draws the text rows. Both walk QuestDef.values() with the same filter
 * and cutoff, so each Accept button sits on its own row. Button presses send MayorActionPayload to
 * the server instead of changing local state.
 */
package com.norlevan.client;

import com.norlevan.client.ui.NorlevanButton;
import com.norlevan.net.MayorActionPayload;
import com.norlevan.quest.QuestDef;
import com.norlevan.quest.QuestType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

public class MayorScreen extends Screen {
    /**
     * Never null after apply; an empty string means no active quest.
     */
    private String activeId;
    private int progress;
    private int goal;
    private int storyStage;
    private final Set<String> completed = new HashSet<>();
    private final Set<String> accepted = new HashSet<>();
    private String blurb;

    /**
     * Recomputed by computeLayout on each init and each background draw, so resizing moves
     * everything together.
     */
    private int panelX, panelY, panelW, panelH;

    public MayorScreen(String activeId, int progress, int goal, int storyStage, List<String> completed,
                       List<String> accepted, String blurb) {
        super(Component.literal("Mayor Aldric"));
        this.apply(activeId, progress, goal, storyStage, completed, accepted, blurb);
    }

    /**
     * Replaces every field, treating null lists and strings as empty. Widgets are rebuilt only
     * once the screen has a minecraft instance; before that the normal screen init builds them.
     */
    public void apply(String activeId, int progress, int goal, int storyStage, List<String> completed,
                        List<String> accepted, String blurb) {
        this.activeId = activeId == null ? "" : activeId;
        this.progress = progress;
        this.goal = goal;
        this.storyStage = storyStage;
        this.completed.clear();
        if (completed != null) {
            this.completed.addAll(completed);
        }
        this.accepted.clear();
        if (accepted != null) {
            this.accepted.addAll(accepted);
        }
        this.blurb = blurb == null ? "" : blurb;
        if (minecraft != null) {
            this.init();
        }
    }

    @Override
    protected void init() {
        this.clearWidgets();
        this.computeLayout();
        int btnY = panelY + panelH - 28;
        int cx = panelX + panelW / 2;

        if (activeId != null && !activeId.isEmpty()) {
            QuestDef def = QuestDef.byId(activeId);
            // Turn In needs a known quest definition and progress at least equal to goal, e.g. 3/3
            // or 4/3 but not 2/3.
            boolean ready = def != null && progress >= goal;
            if (ready) {
                this.addRenderableWidget(new NorlevanButton(cx - 110, btnY, 100, 20, Component.literal("Turn In"),
                        b -> PacketDistributor.sendToServer(new MayorActionPayload(MayorActionPayload.TURN_IN, ""),
                new CustomPacketPayload[0]),
                        true));
            }
        }

        int y = panelY + 130;
        // This filter and the y cutoff must stay identical to the ones in renderBackground, or
        // Accept buttons drift off their rows.
        for (QuestDef def : QuestDef.values()) {
            if (completed.contains(def.id()) || accepted.contains(def.id()) || !def.available(completed)
                    || def.id().equals(activeId)) {
                continue;
            }
            // With a full 300-pixel panel, rows at offsets 130, 166, 202 and 238 fit, and the
            // fifth at 274 stops the loop, so at most four quests are offered.
            if (y > panelY + panelH - 48) {
                break;
            }
            // Each button captures its own id copy, so every lambda sends the quest of its own
            // row.
            final String qid = def.id();
            this.addRenderableWidget(new NorlevanButton(panelX + panelW - 108, y - 2, 88, 18,
                    Component.literal("Accept"),
                    b -> PacketDistributor.sendToServer(new MayorActionPayload(MayorActionPayload.ACCEPT, qid),
                    new CustomPacketPayload[0])));
            y += 36;
        }
    }

    private void computeLayout() {
        // Caps the panel at 420×300, keeps at least 8 pixels of margin on each side, and centres
        // it; a 1000-pixel-wide screen gives panelW 420 and panelX 290.
        panelW = Math.min(width - 16, 420);
        panelH = Math.min(height - 16, 300);
        panelX = (width - panelW) / 2;
        panelY = (height - panelH) / 2;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.computeLayout();
        g.fill(0, 0, this.width, this.height, 0xC0080608);
        drawPanel(g, panelX, panelY, panelW, panelH);
        int cx = panelX + panelW / 2;
        g.drawCenteredString(this.font, "\u00a76MAYOR ALDRIC", cx, panelY + 10, 0xFFFFD090);
        g.drawCenteredString(this.font, "\u00a78Town Hall \u00b7 Quest Board", cx, panelY + 22, 0xFF706050);

        // Mayor dialogue box
        drawWell(g, panelX + 10, panelY + 36, panelW - 20, 42);
        drawWrapped(g, "\u00a77\"" + blurb + "\"", panelX + 16, panelY + 40, panelW - 32);

        // Active quest card
        drawWell(g, panelX + 10, panelY + 84, panelW - 20, 28);
        if (activeId != null && !activeId.isEmpty()) {
            QuestDef def = QuestDef.byId(activeId);
            String title = def != null ? def.title : activeId;
            // The displayed denominator is at least 1, while ready below compares against the raw
            // goal, so goal 0 shows 0/1 and counts as ready.
            String prog = progress + "/" + Math.max(1, goal);
            boolean ready = progress >= goal;
            g.drawString(font, (ready ? "\u00a7a" : "\u00a7e") + "ACTIVE: \u00a7f" + title + "  \u00a78(" + prog + ")",
                    panelX + 16, panelY + 90, 0xFFFFFF, false);
            if (def != null) {
                g.drawString(font, "\u00a77" + def.objectiveLine(), panelX + 16, panelY + 100, 0xFFFFFF, false);
            }
        } else {
            g.drawString(font, "\u00a78No active quest \u2014 accept one below.", panelX + 16, panelY + 94, 0xFFFFFF, false);
        }

        // Quest list
        g.drawString(font, "\u00a76Available tasks", panelX + 14, panelY + 118, 0xFFFFFF, false);
        int y = panelY + 130;
        for (QuestDef def : QuestDef.values()) {
            if (completed.contains(def.id()) || accepted.contains(def.id()) || !def.available(completed)
                    || def.id().equals(activeId)) {
                continue;
            }
            if (y > panelY + panelH - 48) {
                g.drawString(font, "\u00a78\u2026more when you finish these", panelX + 16, y, 0xFFFFFF, false);
                break;
            }
            String kind = def.type == QuestType.FETCH ? "\u00a7bFETCH" : "\u00a7cSLAY";
            drawWell(g, panelX + 10, y - 2, panelW - 120, 30);
            g.drawString(font, kind + " \u00a7f" + def.title, panelX + 16, y + 2, 0xFFFFFF, false);
            g.drawString(font, "\u00a77" + def.objectiveLine() + "  \u00a78\u2192 \u00a7e" + def.goldReward + "g \u00a78+ \u00a7e"
                    + def.heroXpReward + " XP", panelX + 16, y + 14, 0xFFFFFF, false);
            y += 36;
        }
        // Compares only the count of completed ids with the number of quest definitions.
        if (completed.size() == QuestDef.values().length) {
            g.drawCenteredString(this.font, "\u00a7aAll board quests complete. The mayor is grateful.", cx, panelY + 150, 0xFFFFFF);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Dark fill with lighter top and left edges and darker bottom and right edges, plus a 4-pixel
     * gold mark in the top-left corner.
     */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFF141018);
        g.fill(x, y, x + w, y + 1, 0xFF6A5040);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF3A3028);
        g.fill(x, y, x + 1, y + h, 0xFF6A5040);
        g.fill(x + w - 1, y, x + w, y + h, 0xFF3A3028);
        g.fill(x, y, x + 4, y + 1, 0xFFC89040);
        g.fill(x, y, x + 1, y + 4, 0xFFC89040);
    }

    private void drawWell(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFF0A080C);
        g.fill(x, y, x + w, y + 1, 0xFF3A3028);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF3A3028);
    }

    private void drawWrapped(GuiGraphics g, String text, int x, int y, int maxW) {
        var lines = this.font.split(Component.literal(text), maxW);
        int ly = y;
        for (var line : lines) {
            // Lines are drawn at y, y+10, y+20 and y+30; the next one at y+40 passes y+34, so at
            // most four lines of blurb appear.
            if (ly > y + 34) {
                break;
            }
            g.drawString(this.font, line, x, ly, 0xFFC0B0A0, false);
            ly += 10;
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

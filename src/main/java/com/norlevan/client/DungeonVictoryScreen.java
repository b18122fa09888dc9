/*
 * Shows the dungeon-cleared summary: a title, a subtitle, a fixed exit-portal notice and a
 * bulleted list of rewards, plus one button that only closes the screen. The constructor copies
 * the rewards into the screen's own list and turns null text into empty strings. init works out
 * the panel rectangle and stores it in fields that renderBackground reads, so drawing depends on
 * init having run first.
 */
package com.norlevan.client;

import com.norlevan.client.ui.NorlevanButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class DungeonVictoryScreen extends Screen {
    private final String titleText;
    private final String subtitleText;
    private final List<String> rewards = new ArrayList<>();

    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    public DungeonVictoryScreen(String title, String subtitle, List<String> rewards) {
        super(Component.literal("Dungeon Cleared"));
        this.titleText = title == null ? "" : title;
        this.subtitleText = subtitle == null ? "" : subtitle;
        if (rewards != null) {
            this.rewards.addAll(rewards);
        }
    }

    @Override
    protected void init() {
        // Starting from an empty widget list means this method leaves exactly one button however
        // often it runs.
        clearWidgets();
        // The panel fills the screen less a 12-pixel margin, capped at 560 by 320, and is centred.
        // For example, a 400x250 screen gives a 376x226 panel at (12, 12).
        panelW = Math.min(width - 24, 560);
        panelH = Math.min(height - 24, 320);
        panelX = (width - panelW) / 2;
        panelY = (height - panelH) / 2;
        // The 184-wide button is centred using half its width (92) and sits 36 pixels above the
        // panel's bottom edge.
        int btnX = panelX + panelW / 2 - 92;
        int btnY = panelY + panelH - 36;
        addRenderableWidget(new NorlevanButton(btnX, btnY, 184, 24,
                Component.literal("CONTINUE TO EXIT PORTAL"), b -> {
            if (minecraft != null) {
                minecraft.setScreen(null);
            }
        }, true));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xF008060A);
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xFF141018);
        g.fill(panelX, panelY, panelX + panelW, panelY + 2, 0xFFC89040);
        g.fill(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xFF3A3028);

        g.drawCenteredString(font, "§6DUNGEON CLEARED", panelX + panelW / 2, panelY + 12, 0xFFFFFFFF);
        g.drawCenteredString(font, "§8" + titleText, panelX + panelW / 2, panelY + 28, 0xFFFFFFFF);

        g.fill(panelX + 16, panelY + 40, panelX + panelW - 16, panelY + 102, 0xFF0A080C);
        g.drawCenteredString(font, "§f" + subtitleText, panelX + panelW / 2, panelY + 62, 0xFFFFFFFF);
        g.drawCenteredString(font, "§8The exit portal is now open in the boss arena.",
                panelX + panelW / 2, panelY + 78, 0xFFFFFFFF);

        int y = panelY + 118;
        g.drawString(font, "§6Rewards", panelX + 20, y, 0xFFFFFFFF, false);
        y += 14;
        // Each reward takes a 12-pixel row, starting 14 pixels below the Rewards heading at panelY
        // + 118.
        for (String reward : rewards) {
            g.drawString(font, "§7• §f" + reward, panelX + 28, y, 0xFFFFFFFF, false);
            y += 12;
        }
        // With no rewards, y still points at the first row, so the placeholder line takes that
        // row's place.
        if (rewards.isEmpty()) {
            g.drawString(font, "§8No reward summary provided.", panelX + 28, y, 0xFFFFFFFF, false);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

/*
 * Lets the player spread free attribute points over vitality, endurance and spirit, holding the
 * choices in pending counters laid over a snapshot of ClientProgress taken the first time init
 * runs. Left-clicking a button adds points, but never more than the free points at open.
 * Right-clicking the same button takes them back. The commit runs once, from onClose or the
 * Confirm button. It sends one SpendAttributePayload for each attribute that has pending points
 * and writes the new totals into ClientProgress. All text is drawn in renderBackground, where
 * previews come from base plus pending.
 */
package com.norlevan.client;

import com.norlevan.client.ui.NorlevanButton;
import com.norlevan.net.SpendAttributePayload;
import com.norlevan.progress.ClassPools;
import com.norlevan.progress.PlayerClass;
import com.norlevan.progress.PlayerProgress;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Hero attribute allocation. Free points live in a <b>pending pool</b> until the player
 * leaves the screen (close or Confirm &amp; Talents); then assignments are sent to the server.
 */
public class AttributeScreen extends Screen {
    /**
     * Panel geometry, recomputed from the current screen size in both init and renderBackground.
     */
    private int panelX, panelY, panelW, panelH;

    /** Snapshot when opening; totals stay here until commit. */
    private int baseVit, baseEnd, baseSpi;
    /** Free points at open time — spend limit for this session. */
    private int freeAtOpen;
    /**
     * Points assigned in this session but not yet sent. addPending keeps their sum at or below
     * freeAtOpen.
     */
    private int pendVit, pendEnd, pendSpi;
    /**
     * Set by the first commit, and only snapshotFromClient clears it, so no later commit from this
     * instance sends anything.
     */
    private boolean committed;
    /**
     * init runs again when the window is resized, so the snapshot is taken only the first time.
     * Otherwise a resize would wipe out pending assignments.
     */
    private boolean snapshotTaken;

    public AttributeScreen() { super(Component.literal("Attributes")); }

    @Override
    protected void init() {
        // Starts from an empty widget list so that a repeated init does not stack duplicate
        // buttons.
        clearWidgets();
        computeLayout();
        if (!snapshotTaken) snapshotFromClient();

        // Rows start 78 pixels below the panel top and are 44 apart. The row labels in
        // renderBackground start at 82 with the same spacing, so each 20-pixel button row lines up
        // with its text.
        int rowY = panelY + 78;
        int rowH = 44;
        // The three buttons sit at offsets 0, 46 and 92, and the last is 44 wide, so a row spans
        // 136 pixels and ends 24 pixels inside the panel's right edge.
        int btnX = panelX + panelW - 160;
        addAttrButtons(btnX, rowY, "vitality"); rowY += rowH;
        addAttrButtons(btnX, rowY, "endurance"); rowY += rowH;
        addAttrButtons(btnX, rowY, "spirit");

        int cx = panelX + panelW / 2;
        addRenderableWidget(new NorlevanButton(cx - 70, panelY + panelH - 30, 140, 20,
                Component.literal("Confirm & Talents (K)"), b -> leaveToTalents()));
    }

    /**
     * Copies the synced totals and free points and zeroes the pending counters.
     */
    private void snapshotFromClient() {
        baseVit = ClientProgress.vitality;
        baseEnd = ClientProgress.endurance;
        baseSpi = ClientProgress.spirit;
        freeAtOpen = ClientProgress.attributePoints;
        pendVit = pendEnd = pendSpi = 0;
        committed = false;
        snapshotTaken = true;
    }

    private void computeLayout() {
        // Caps the panel at 540×320 and keeps a 6-pixel margin on each side in smaller windows.
        // For example, a width of 400 gives panelW 388 and panelX 6.
        panelW = Math.min(width - 12, 540);
        panelH = Math.min(height - 12, 320);
        panelX = (width - panelW) / 2;
        panelY = (height - panelH) / 2;
    }

    private int pendingTotal() { return pendVit + pendEnd + pendSpi; }
    /**
     * For example, with 10 free at open and 5 pending on vitality plus 3 on spirit, this returns
     * 2.
     */
    private int freeLeft() { return freeAtOpen - pendingTotal(); }

    private void addPending(String key, int amount) {
        // Rejects non-positive amounts and any amount that would overrun. With 4 points left, a +5
        // click does nothing rather than adding 4.
        if (amount <= 0 || freeLeft() < amount) return;
        switch (key) {
            case "vitality" -> pendVit += amount;
            case "endurance" -> pendEnd += amount;
            case "spirit" -> pendSpi += amount;
        }
    }

    private void removePending(String key, int amount) {
        // Removal clamps at zero, so undo can only take back pending points and never lowers the
        // base totals. For example, 3 pending and a +10 right-click leave 0.
        if (amount <= 0) return;
        switch (key) {
            case "vitality" -> pendVit = Math.max(0, pendVit - amount);
            case "endurance" -> pendEnd = Math.max(0, pendEnd - amount);
            case "spirit" -> pendSpi = Math.max(0, pendSpi - amount);
        }
    }

    private int pendingFor(String key) {
        return switch (key) {
            case "vitality" -> pendVit;
            case "endurance" -> pendEnd;
            case "spirit" -> pendSpi;
            default -> 0;
        };
    }

    private void addAttrButtons(int x, int y, String key) {
        addRenderableWidget(makeSpendBtn(x, y, 40, "+1", key, 1));
        addRenderableWidget(makeSpendBtn(x + 46, y, 40, "+5", key, 5));
        addRenderableWidget(makeSpendBtn(x + 92, y, 44, "+10", key, 10));
    }

    private NorlevanButton makeSpendBtn(int x, int y, int w, String label, String key, int amount) {
        var btn = new NorlevanButton(x, y, w, 20, Component.literal(label),
                b -> addPending(key, amount));
        // A right-click on the same button undoes the same amount it would add.
        btn.rightClick(b -> removePending(key, amount));
        return btn;
    }

    /**
     * Sends a payload only for attributes with pending points and sets each ClientProgress total
     * to base plus pending.
     */
    private void commitPending() {
        if (committed) return;
        committed = true;
        if (pendVit > 0) {
            PacketDistributor.sendToServer(new SpendAttributePayload("vitality", pendVit));
            ClientProgress.vitality = baseVit + pendVit;
            ClientProgress.attributePoints = Math.max(0, ClientProgress.attributePoints - pendVit);
        }
        if (pendEnd > 0) {
            PacketDistributor.sendToServer(new SpendAttributePayload("endurance", pendEnd));
            ClientProgress.endurance = baseEnd + pendEnd;
            ClientProgress.attributePoints = Math.max(0, ClientProgress.attributePoints - pendEnd);
        }
        if (pendSpi > 0) {
            PacketDistributor.sendToServer(new SpendAttributePayload("spirit", pendSpi));
            ClientProgress.spirit = baseSpi + pendSpi;
            ClientProgress.attributePoints = Math.max(0, ClientProgress.attributePoints - pendSpi);
        }
        // Overwrites the per-attribute subtractions with the snapshot arithmetic. For example, 10
        // free at open with 4 on vitality and 3 on spirit leaves attributePoints at 3.
        ClientProgress.attributePoints = Math.max(0, freeAtOpen - pendingTotal());
        // Rebases the snapshot on the new totals so the rows show committed values and no pending
        // suffix.
        pendSpi = pendEnd = pendVit = 0;
        freeAtOpen = ClientProgress.attributePoints;
        baseVit = ClientProgress.vitality;
        baseEnd = ClientProgress.endurance;
        baseSpi = ClientProgress.spirit;
    }

    private void leaveToTalents() {
        commitPending();
        if (minecraft != null) minecraft.setScreen(new SkillScreen());
    }

    @Override
    public void onClose() {
        // Closing the screen, for example with Escape, commits too, so pending points are locked
        // in either way.
        commitPending();
        super.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Recomputed each frame as well, so the drawing follows the current window size.
        computeLayout();
        g.fill(0, 0, width, height, 0xC0080608);
        drawPanel(g, panelX, panelY, panelW, panelH, 0xFF141018, 0xFF6A5040);

        int cx = panelX + panelW / 2;
        g.drawCenteredString(font, "§6HERO ATTRIBUTES", cx, panelY + 10, 0xFFFFD090);

        // Free shows freeLeft, which drops as points become pending, before anything is sent.
        g.drawCenteredString(font,
                "§7Level §f" + ClientProgress.level + "  §8|  §7Free: §e" + freeLeft()
                        + "  §8|  §7(+10 per level)",
                cx, panelY + 24, 0xFFE8DCC8);

        g.fill(panelX + 12, panelY + 38, panelX + panelW - 12, panelY + 58, 0xFF3A1810);
        g.fill(panelX + 12, panelY + 38, panelX + panelW - 12, panelY + 39, 0xFFC04020);
        g.drawCenteredString(font,
                "§c⚠  Left-click assign · Right-click undo  ·  Leaving locks points forever",
                cx, panelY + 44, 0xFFFFD090);
        g.fill(panelX + 16, panelY + 62, panelX + panelW - 16, panelY + 63, 0xFF3A3028);

        int y = panelY + 82;
        int textX = panelX + 24;
        int rowH = 44;
        // Displayed totals include pending points, so the previews update on every click.
        int showVit = baseVit + pendVit;
        int showEnd = baseEnd + pendEnd;
        int showSpi = baseSpi + pendSpi;
        drawRowWell(g, panelX + 12, y - 8, panelW - 24, 34);
        g.drawString(font, "§cVitality  §f" + showVit + pendSuffix(pendVit)
                        + "  §8→  §f+" + (int) PlayerProgress.effectivePoints(showVit) + " max HP",
                textX, y, 0xFFFFFF, false); y += rowH;
        drawRowWell(g, panelX + 12, y - 8, panelW - 24, 34);
        // Endurance and spirit previews take half of effectivePoints, and the cast to int
        // truncates the result. For example, 31 shows as +15.
        g.drawString(font, "§aEndurance  §f" + showEnd + pendSuffix(pendEnd)
                        + "  §8→  stamina §f+" + (int) (PlayerProgress.effectivePoints(showEnd) / 2.0),
                textX, y, 0xFFFFFF, false); y += rowH;
        drawRowWell(g, panelX + 12, y - 8, panelW - 24, 34);
        // Falls back to "Spirit" when the synced label is null or empty.
        String sn = (ClientProgress.spiritLabel != null && !ClientProgress.spiritLabel.isEmpty())
                ? ClientProgress.spiritLabel : "Spirit";
        g.drawString(font, "§bSpirit §7(" + sn + ")  §f" + showSpi + pendSuffix(pendSpi)
                        + "  §8→  " + sn + " §f+" + (int) (PlayerProgress.effectivePoints(showSpi) / 2.0),
                textX, y, 0xFFFFFF, false);

        g.drawCenteredString(font, "§8Diminishing: 0–200 full · 201–350 half · 350+ quarter", cx, panelY + panelH - 52, 0xFF706050);
        PlayerClass c = ClientProgress.playerClass();
        g.drawCenteredString(font, "§7Class HP pool / Stam / " + ClassPools.spiritLabel(c) + " — §f" + c.displayName, cx, panelY + panelH - 40, 0xFFA09080);
    }

    /**
     * Returns an empty string when nothing is pending, so the row shows only the total.
     */
    private static String pendSuffix(int pending) {
        return pending > 0 ? " §e(+" + pending + " this level)" : "";
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Screen.render runs the background pass and then the widgets, so all the text drawn in
        // renderBackground sits beneath the buttons.
        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Fills the panel, adds a 1-pixel border and then adds 4-pixel accent ticks at the two top
     * corners.
     */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, int fill, int border) {
        g.fill(x,          y,          x + w,      y + h,      fill);
        g.fill(x,          y,          x + w,      y + 1,      border);
        g.fill(x,          y + h - 1,  x + w,      y + h,      border);
        g.fill(x,          y,          x + 1,      y + h,      border);
        g.fill(x+w-1,      y,          x + w,      y + h,      border);
        int ac = 0xFFC89040;
        g.fill(x,     y,     x + 4, y + 1, ac); g.fill(x,     y,     x + 1, y + 4, ac);
        g.fill(x+w-4, y,     x + w, y + 1, ac); g.fill(x+w-1, y,     x + w, y + 4, ac);
    }

    /**
     * Dark inset box behind one attribute row, drawn 8 pixels above the text line and 34 pixels
     * tall.
     */
    private void drawRowWell(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFF0A080C);
        g.fill(x, y, x + w, y + 1, 0xFF3A3028);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF3A3028);
        g.fill(x, y, x + 1, y + h, 0xFF3A3028);
        g.fill(x + w - 1, y, x + w, y + h, 0xFF3A3028);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}

/*
 * Replaces the player inventory screen with a three-tab panel (inventory, crafting and cosmetics)
 * over the same inventory menu. The tab field decides which menu slots are drawn, take clicks and
 * show tooltips. The inventory tab shows all slots, the crafting tab only indices 0–4, and the
 * cosmetics tab none. The recipe book is forced shut on init, on every tab change and on every
 * background draw. Cosmetic arrows are only drawn; mouseClicked recomputes their hit boxes from
 * the same offsets and sends a CharacterPanelActionPayload per click. Shown values come from the
 * player's CHARACTER attachment and from ClientProgress.
 */
package com.norlevan.client;

import com.norlevan.client.ui.NorlevanButton;
import com.norlevan.net.CharacterPanelActionPayload;
import com.norlevan.progress.CharacterData;
import com.norlevan.registry.ModAttachments;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CharacterPanelScreen extends InventoryScreen {
    /**
     * Tab buttons sit directly above the container, from topPos - TAB_H to topPos.
     */
    private static final int TAB_H = 20;
    private static final int TAB_W = 72;
    /**
     * Must match the four renderCosmeticRow calls, since mouseClicked uses the row index as the
     * cosmetic field number 0–3.
     */
    private static final int COSMETIC_ROWS = 4;

    /**
     * 0 is inventory, 1 crafting, 2 cosmetics. Each new screen starts on the inventory tab.
     */
    private int tab = 0;

    public CharacterPanelScreen(Player player) {
        super(player);
    }

    @Override
    protected void init() {
        // Closes the recipe book before super.init, because InventoryScreen shifts leftPos when
        // the book is visible. This way the layout is computed with the book closed.
        if (getRecipeBookComponent() != null && getRecipeBookComponent().isVisible()) {
            getRecipeBookComponent().toggleVisibility();
        }
        super.init();
        // Drops the widgets that super.init added, such as the recipe-book toggle, leaving only
        // the tabs.
        clearWidgets();
        syncRecipeBookVisibility();

        int tabY = topPos - TAB_H;
        int startX = leftPos + 4;
        addRenderableWidget(new NorlevanButton(startX, tabY, TAB_W, TAB_H, Component.literal("INVENTORY"), b -> setTab(0), true));
        addRenderableWidget(new NorlevanButton(startX + TAB_W + 4, tabY, TAB_W, TAB_H, Component.literal("CRAFTING"), b -> setTab(1)));
        // The third tab at offset 152 keeps the same 4-pixel gap, since 76 + 72 + 4 = 152.
        addRenderableWidget(new NorlevanButton(startX + 152, tabY, TAB_W, TAB_H, Component.literal("COSMETICS"), b -> setTab(2)));
    }

    private void setTab(int tab) {
        this.tab = tab;
        syncRecipeBookVisibility();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(0, 0, width, height, 0xD0100D12);

        syncRecipeBookVisibility();

        // The outer frame reaches 220 pixels past the left edge's 36-pixel overhang. It ends at
        // leftPos + imageWidth + 184, exactly where the right panel (starting at +12, 172 wide)
        // ends.
        int outerX = leftPos - 36;
        int outerY = topPos - 34;
        int outerW = imageWidth + 220;
        int outerH = imageHeight + 54;
        drawPanel(g, outerX, outerY, outerW, outerH, 0xFF141018, 0xFF6A5040);

        if (tab == 0) {
            super.renderBg(g, partialTick, mouseX, mouseY);
            // A fully transparent fill, so only the border is drawn over the vanilla texture.
            drawPanel(g, leftPos - 4, topPos - 4, imageWidth + 8, imageHeight + 8, 0x00100D12, 0xFF3A3028);
            renderRightPanel(g);
        } else {
            // The other tabs cover the vanilla background with a translucent panel 8 pixels larger
            // on each side.
            drawPanel(g, leftPos - 8, topPos - 8, imageWidth + 16, imageHeight + 16, 0xD0151116, 0xFF3A3028);
        }

        renderTabHeader(g);
        if (tab == 1) {
            renderCraftingWorkspace(g);
        } else if (tab == 2) {
            renderCosmeticsWorkspace(g);
        }
    }

    @Override
    protected void renderSlot(GuiGraphics g, Slot slot) {
        // Indices 0–4 of the player inventory menu are the crafting result and the 2x2 grid. Hidden
        // slots stay in the menu, but are neither drawn nor clicked.
        if (!isHiddenSlot(slot)) {
            super.renderSlot(g, slot);
        }
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        // Slots that are not drawn on the current tab take no clicks.
        if (slot != null && isHiddenSlot(slot)) {
            return;
        }
        super.slotClicked(slot, slotId, mouseButton, type);
    }

    @Override
    protected void renderTooltip(GuiGraphics g, int x, int y) {
        // Hidden slots under the cursor show no item tooltip.
        if (hoveredSlot != null && isHiddenSlot(hoveredSlot)) {
            return;
        }
        super.renderTooltip(g, x, y);
    }

    private boolean isHiddenSlot(Slot slot) {
        // For example, on tab 1 slot index 3 is visible and slot index 9 is hidden, and on tab 2
        // every slot is hidden.
        return !(tab == 0 || (tab == 1 && slot.index < 5));
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Skip vanilla labels; this screen draws its own character/equipment panels.
    }

    private void renderTabHeader(GuiGraphics g) {
        int headerX = leftPos - 10;
        int headerY = topPos - 30;
        g.drawString(font, "§6INVENTORY & EQUIPMENT", headerX, headerY - 2, 0xFFFFD090, false);
    }

    private void renderRightPanel(GuiGraphics g) {
        // Falls back to a fresh CharacterData when there is no player, so the drawing code needs
        // no null checks.
        CharacterData c = (minecraft != null && minecraft.player != null)
                ? minecraft.player.getData(ModAttachments.CHARACTER)
                : new CharacterData();

        int panelX = leftPos + imageWidth + 12;
        int panelY = topPos + 8;
        int panelW = 172;
        int panelH = imageHeight - 16;
        drawPanel(g, panelX, panelY, panelW, panelH, 0xD0151116, 0xFF3A3028);

        // A null or blank name is shown as "Hero".
        g.drawString(font, "§e" + ((c.name == null || c.name.isBlank()) ? "Hero" : c.name), panelX + 14, panelY + 14, 0xFFE8C070, false);
        g.drawString(font, "§7" + c.playerClass().displayName, panelX + 14, panelY + 26, 0xFFE8DCC8, false);

        g.drawString(font, "§6CHARACTER", panelX + 14, panelY + 52, 0xFFFFD090, false);
        // Level and attribute totals come from ClientProgress, not from the attachment.
        g.drawString(font, "Level " + " " + ClientProgress.level, panelX + 14, panelY + 70, 0xFFE8DCC8, false);
        g.drawString(font, "Vitality " + " " + ClientProgress.vitality, panelX + 14, panelY + 88, 0xFFE8DCC8, false);
        g.drawString(font, "Endurance " + " " + ClientProgress.endurance, panelX + 14, panelY + 106, 0xFFE8DCC8, false);
        g.drawString(font, "Spirit " + " " + ClientProgress.spirit, panelX + 14, panelY + 124, 0xFFE8DCC8, false);

        g.drawString(font, "Attack  —", panelX + 14, panelY + 154, 0xFFFFD090, false);
        g.drawString(font, "Armor   —", panelX + 14, panelY + 172, 0xFFFFD090, false);
    }

    private void renderCraftingWorkspace(GuiGraphics g) {
        g.drawString(font, "§6CRAFTING", leftPos + 12, topPos + 10, 0xFFFFD090, false);

        g.drawString(font, "Use the 2x2 grid and take the result.", leftPos + 12,
                topPos + 124, 0xFFA09080, false);
        g.drawString(font, "Shift-click the result to craft quickly.", leftPos + 12,
                topPos + 138, 0xFFA09080, false);
    }

    /**
     * Only ever closes the book. Since renderBg calls it every frame, anything that opens the book
     * is undone on the next frame.
     */
    private void syncRecipeBookVisibility() {
        if (getRecipeBookComponent() != null && getRecipeBookComponent().isVisible()) {
            getRecipeBookComponent().toggleVisibility();
        }
    }

    private void renderCosmeticsWorkspace(GuiGraphics g) {
        int x = leftPos + 12;
        int y = topPos + 30;
        g.drawString(font, "§6COSMETICS", x, y, 0xFFFFD090, false);
        g.drawString(font, "Use the arrows to cycle and save.", x, y + 16, 0xFFA09080, false);
        CharacterData c = (minecraft != null && minecraft.player != null)
                ? minecraft.player.getData(ModAttachments.CHARACTER)
                : new CharacterData();
        int rowY = y + 34;
        // Values are shown 1-based. A gender of 0 shows Male and any other value Female. The last
        // argument is the field index that mouseClicked sends.
        renderCosmeticRow(g, x + 12, rowY, "Gender", c.gender == 0 ? "Male" : "Female", 0);
        renderCosmeticRow(g, x + 12, rowY + 18, "Skin", Integer.toString(c.skinTone + 1), 1);
        renderCosmeticRow(g, x + 12, rowY + 36, "Hair", Integer.toString(c.hairStyle + 1), 2);
        renderCosmeticRow(g, x + 12, rowY + 54, "Color", Integer.toString(c.hairColor + 1), 3);
    }

    private void renderCosmeticRow(GuiGraphics g, int x, int y, String label, String value, int field) {
        g.drawString(font, "§7" + label, x, y + 4, 0xFFE8DCC8, false);
        g.drawString(font, "§f" + value, x + 66, y + 4, 0xFFE8DCC8, false);
        int btnY = y;
        // The arrows are 26 pixels apart, which matches the x + 26 offset in mouseClicked.
        drawArrow(g, x + 114, btnY, true);
        drawArrow(g, x + 140, btnY, false);
    }

    private void drawArrow(GuiGraphics g, int x, int y, boolean left) {
        // An 18×16 box with lighter top and left edges and darker bottom and right edges.
        g.fill(x, y, x + 18, y + 16, 0xFF1E1816);
        g.fill(x, y, x + 18, y + 1, 0xFF6A5040);
        g.fill(x, y + 15, x + 18, y + 16, 0xFF3A3028);
        g.fill(x, y, x + 1, y + 16, 0xFF6A5040);
        g.fill(x + 17, y, x + 18, y + 16, 0xFF3A3028);
        g.drawString(font, left ? "<" : ">", x + 6, y + 4, 0xFFFFD090, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && tab == 2) {
            // Same origin as the arrows drawn by renderCosmeticRow (workspace x + row indent).
            int x = leftPos + 12 + 12 + 114;
            int y = topPos + 30 + 34;
            // For example, with x at leftPos + 138, a click at (leftPos + 170, topPos + 105) falls
            // in row 2's right arrow, which starts at leftPos + 164 and topPos + 100. That sends
            // Hair +1.
            for (int row = 0; row < COSMETIC_ROWS; row++) {
                int rowY = y + row * 18;
                if (hit(mouseX, mouseY, x, rowY, 18, 16)) {
                    adjustCosmetic(row, -1);
                    return true;
                }
                if (hit(mouseX, mouseY, x + 26, rowY, 18, 16)) {
                    adjustCosmetic(row, 1);
                    return true;
                }
            }
        }
        // Every other click, including slots and tab buttons, falls through to the inventory
        // screen.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void adjustCosmetic(int field, int delta) {
        // Only sends the request. The local CharacterData is untouched, so the row shows whatever
        // the attachment holds.
        PacketDistributor.sendToServer(new CharacterPanelActionPayload(CharacterPanelActionPayload.COSMETIC, field, delta));
    }

    private static boolean hit(double mouseX, double mouseY, int x, int y, int w, int h) {
        // A half-open box: the left and top edges hit, the right and bottom edges do not.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * The same frame as AttributeScreen's panel, but without the corner accents.
     */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, int fill, int border) {
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }
}

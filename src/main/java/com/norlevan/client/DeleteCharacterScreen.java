/*
 * Shows a dialog that asks for confirmation before a character is deleted. The player must type
 * DELETE into a text box, and only then does the delete button send a DELETE choice to the server
 * and close the screen. init places the widgets and renderBackground draws the panel and prompt.
 * Both use the same layout arithmetic, so they must change together.
 */
package com.norlevan.client;

import com.norlevan.client.ui.NorlevanButton;
import com.norlevan.net.CharacterChoicePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public final class DeleteCharacterScreen extends Screen {
    private final String characterName;
    private EditBox confirmation;

    public DeleteCharacterScreen(String characterName) {
        super(Component.literal("Delete Character"));
        // A null name becomes empty, so the heading never prints "null".
        this.characterName = characterName == null ? "" : characterName;
    }

    @Override
    protected void init() {
        // The panel is at most 360 wide, with a 12-pixel margin on each side. For example, a width
        // of 300 gives w 276 and x 12.
        int w = Math.min(360, width - 24);
        int x = (width - w) / 2;
        int y = height / 2 - 42;
        confirmation = new EditBox(font, x + 20, y + 42, w - 40, 20, Component.literal("Type DELETE"));
        // Six characters is exactly the length of DELETE, so no longer text can be typed.
        confirmation.setMaxLength(6);
        confirmation.setHint(Component.literal("Type DELETE"));
        addRenderableWidget(confirmation);
        addRenderableWidget(new NorlevanButton(x + 20, y + 76, 150, 20,
                Component.literal("DELETE HERO"), b -> {
            // The match is exact and case-sensitive. Any other text leaves the screen open and
            // sends nothing.
            if ("DELETE".equals(confirmation.getValue())) {
                PacketDistributor.sendToServer(new CharacterChoicePayload(
                        CharacterChoicePayload.DELETE, "DELETE", 0, 0));
                minecraft.setScreen(null);
            }
        }, false));
        addRenderableWidget(new NorlevanButton(x + 190, y + 76, 150, 20,
                Component.literal("CANCEL"), b -> minecraft.setScreen(null)));
        setInitialFocus(confirmation);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        g.fill(0, 0, width, height, 0xE008060A);
        int w = Math.min(360, width - 24);
        int x = (width - w) / 2;
        int y = height / 2 - 42;
        g.fill(x, y, x + w, y + 112, 0xFF141018);
        g.fill(x, y, x + w, y + 1, 0xFFC03030);
        g.drawCenteredString(font, "§cDELETE " + characterName + "?", width / 2, y + 10, 0xFFFFFFFF);
        g.drawCenteredString(font, "§7Type DELETE to confirm", width / 2, y + 26, 0xFFFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

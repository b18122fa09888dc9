// Plain stand-in for Minecraft's MouseHandler, for running the mod here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Mouse buttons go to the screen and matching mappings between the cancellable Pre and the Post
 * event; the cursor moves only through the setters, and unlike Minecraft there is no scrolling,
 * dragging, cursor grabbing or turning the player.
 */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A mouse button event from the window (action: 0 release, 1 press). */
    public void onPress(long window, int button, int action, int mods) {
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, mods)).isCanceled()) return;
        Screen screen = minecraft.screen;
        if (action == 1) activeButton = button;
        else if (activeButton == button) activeButton = -1;
        if (screen != null) {
            if (action == 1) screen.mouseClicked(guiX(), guiY(), button);
            else if (action == 0) screen.mouseReleased(guiX(), guiY(), button);
        }
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            if (!mapping.matchesMouse(button)) continue;
            if (action == 0) {
                mapping.setDown(false);
            } else if (screen == null) {
                mapping.setDown(true);
                if (action == 1) mapping.click();
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, mods));
    }

    /** Stand-in plumbing: put the cursor at window pixel (x, y) without events. */
    public void setPosition(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    /** Stand-in plumbing: put the cursor at gui point (x, y) without events. */
    public void setGuiPosition(double x, double y) {
        Window w = minecraft.getWindow();
        setPosition(x * w.getScreenWidth() / w.getGuiScaledWidth(), y * w.getScreenHeight() / w.getGuiScaledHeight());
    }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    public double guiX() {
        Window w = minecraft.getWindow();
        return xpos * w.getGuiScaledWidth() / w.getScreenWidth();
    }

    public double guiY() {
        Window w = minecraft.getWindow();
        return ypos * w.getGuiScaledHeight() / w.getScreenHeight();
    }
}

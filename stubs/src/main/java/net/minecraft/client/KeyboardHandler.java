// Plain stand-in for Minecraft's KeyboardHandler, for running the mod here.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Sends each key event to the open screen, then to the matching mappings, then posts
 * InputEvent.Key; unlike Minecraft, no debug or other built-in hotkeys are handled, so only
 * screens and mappings react.
 */
public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> down = new HashSet<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A key event from the window (action: 0 release, 1 press, 2 repeat). */
    public void keyPress(long window, int key, int scancode, int action, int mods) {
        if (action == 0) down.remove(key);
        else down.add(key);
        Screen screen = minecraft.screen;
        boolean handled = false;
        if (screen != null) {
            if (action == 0) handled = screen.keyReleased(key, scancode, mods);
            else handled = screen.keyPressed(key, scancode, mods);
        }
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            if (!mapping.matches(key, scancode)) continue;
            if (action == 0) {
                mapping.setDown(false);
            } else if (screen == null && !handled) {
                mapping.setDown(true);
                if (action == 1) mapping.click();
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scancode, action, mods));
    }

    public void charTyped(long window, int codePoint, int mods) {
        Screen screen = minecraft.screen;
        if (screen == null) return;
        if (Character.charCount(codePoint) == 1) {
            screen.charTyped((char) codePoint, mods);
        } else {
            for (char c : Character.toChars(codePoint)) screen.charTyped(c, mods);
        }
    }

    /** Whether the key is held, from the events seen so far. */
    public boolean isDown(int key) {
        return down.contains(key);
    }
}

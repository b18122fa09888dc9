// Plain stand-in for Minecraft's KeyMapping, for running the mod here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * The category argument is ignored and nothing is registered, unlike Minecraft, where each new
 * mapping joins the global tables of mappings and categories.
 */
public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public boolean isDown() { return isDown; }

    public void setDown(boolean down) { this.isDown = down; }

    /** A press of the bound key: one more click to consume. */
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keysym, int scancode) {
        if (keysym == -1) return key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scancode;
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keysym;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    @Override
    public String toString() { return name + "=" + key; }
}

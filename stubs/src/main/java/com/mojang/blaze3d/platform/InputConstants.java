// Plain stand-in for Minecraft's InputConstants, for running the mod here.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    // GLFW key codes (the same numbers GLFW uses).
    public static final int KEY_A = 65, KEY_D = 68, KEY_E = 69, KEY_J = 74, KEY_K = 75, KEY_L = 76, KEY_M = 77,
            KEY_Q = 81, KEY_S = 83, KEY_T = 84, KEY_V = 86, KEY_W = 87, KEY_SPACE = 32, KEY_ESCAPE = 256,
            KEY_F5 = 294, KEY_LSHIFT = 340, KEY_LCONTROL = 341, KEY_LALT = 342, KEY_RSHIFT = 344,
            KEY_RCONTROL = 345, KEY_RALT = 346;

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        @Override
        public String toString() { return type + ":" + value; }
    }

    /** Whether the key is held, as last reported to the keyboard handler. */
    public static boolean isKeyDown(long window, int key) {
        return net.minecraft.client.Minecraft.getInstance().keyboardHandler.isDown(key);
    }
}

/*
 * Per-class constant tables: starting health, stamina and spirit pools, the display name of the
 * spirit resource, and its colour as an ARGB int with opaque alpha.
 */
package com.norlevan.progress;

public final class ClassPools {

    public record Pool(float health, float stamina, float spirit) {}

    /**
     * These switches have no default branch, so each class constant needs its own case.
     */
    public static Pool base(PlayerClass cls) {
        return switch (cls) {
            case WARRIOR -> new Pool(28f, 120f, 60f);
            case ROGUE -> new Pool(20f, 140f, 80f);
            case MAGE -> new Pool(16f, 90f, 120f);
            case CLERIC -> new Pool(24f, 100f, 100f);
        };
    }

    public static String spiritLabel(PlayerClass cls) {
        return switch (cls) {
            case WARRIOR -> "Fury";
            case ROGUE -> "Focus";
            case MAGE -> "Mana";
            case CLERIC -> "Faith";
        };
    }

    public static int spiritColor(PlayerClass cls) {
        return switch (cls) {
            case WARRIOR -> 0xFFE05030;
            case ROGUE -> 0xFF50C070;
            case MAGE -> 0xFF3A6EE8;
            case CLERIC -> 0xFFE8D060;
        };
    }

    private ClassPools() {}
}

package com.norlevan.client;

/**
 * Camera presentation the player cycles through.
 */
public enum CameraMode {
    FIRST_PERSON("First Person", "§7FPS"),
    THIRD_PERSON("Third Person", "§e3rd person"),
    ISOMETRIC("Isometric", "§6Diablo iso");

    public final String label;      // full name
    public final String shortLabel; // compact colored tag

    CameraMode(String label, String shortLabel) {
        this.label = label;
        this.shortLabel = shortLabel;
    }

    /** Cycle FPS → 3rd Person → Isometric → FPS. */
    public CameraMode next() {
        CameraMode[] v = values();
        // Wraps by ordinal, so the cycle follows declaration order and the last constant returns
        // to the first.
        return v[(ordinal() + 1) % v.length];
    }
}

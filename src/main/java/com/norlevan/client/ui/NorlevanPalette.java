package com.norlevan.client.ui;

/**
 * The shared colour scheme of the mod's screens.
 *
 * <p>All colours are full ARGB, ready for {@code g.fill}.  Alpha {@code 0xFF} unless noted.
 */
public final class NorlevanPalette {

    /**
     * Constants only, never instantiated.
     */
    private NorlevanPalette() {
    }

    // --- Slabs: the panels and wells that hold everything ---

    /** The backdrop behind a modal screen. */
    public static final int VOID = 0xFF08060A;

    /** The body of a panel. */
    public static final int PANEL = 0xFF141018;

    /** A well set <em>within</em> a panel — a slot row, a list. */
    public static final int WELL = 0xFF0A080C;

    /** A button or slot cell at rest. */
    public static final int BUTTON = 0xFF1E1816;

    /** The same cell under the cursor. */
    public static final int BUTTON_HOVER = 0xFF2E221C;

    /** A primary button. */
    public static final int BUTTON_PRIMARY = 0xFF5A2018;

    /** The primary button under the cursor. */
    public static final int BUTTON_PRIMARY_HOVER = 0xFF7A2818;

    /** A disabled control, greyed. */
    public static final int BUTTON_DISABLED = 0xFF121014;

    // --- Rules: borders ---

    /** The standard panel border. */
    public static final int BORDER = 0xFF3A3028;

    /** A lighter border. */
    public static final int BORDER_LIGHT = 0xFF6A5040;

    // --- Metal: the chunky details ---

    /** Gold trim. */
    public static final int GOLD = 0xFFC89040;

    /** The brighter gold, for a focused or hovered detail. */
    public static final int GOLD_BRIGHT = 0xFFE8C070;

    /** Weathered iron. */
    public static final int IRON = 0xFF8A8078;

    // --- Elements ---

    public static final int EMBER = 0xFFC04020;

    /** Bright ember. */
    public static final int EMBER_GLOW = 0xFFE07030;

    /** Blood red. */
    public static final int BLOOD = 0xFF8B2020;

    /**
     * Element tints carry no extra doc; like the rest of this class they are opaque.
     */
    public static final int ARCANE = 0xFF7060C0;
    public static final int HOLY = 0xFFE0C060;
    public static final int POISON = 0xFF50A050;

    // --- Resources ---

    public static final int FURY = 0xFFE05030;
    /**
     * These and FURY above share their names with Ability.Resource gauges. STAMINA has no colour
     * here.
     */
    public static final int FOCUS = 0xFF50C070;
    public static final int MANA = 0xFF3A6EE8;
    public static final int FAITH = 0xFFE8D060;

    // --- Text ---

    /** Body text. */
    public static final int TEXT = 0xFFE8DCC8;

    /** Secondary text. */
    public static final int TEXT_DIM = 0xFFA09080;

    /** Locked or disabled text. */
    public static final int TEXT_MUTED = 0xFF706050;

    /** A section caption. */
    public static final int TEXT_GOLD = 0xFFE8C070;

    /** A screen title. */
    public static final int TEXT_TITLE = 0xFFFFD090;

    // --- Meaning ---

    /** Success. */
    public static final int OK = 0xFF50C060;

    /** A warning. */
    public static final int WARN = 0xFFE0A040;

    /** Failure or danger. */
    public static final int BAD = 0xFFD04040;

    /** Translucent black laid over locked content (alpha 0x99). */
    public static final int LOCKED_OVERLAY = 0x99000000;
}

// Plain stand-in for Minecraft's MapColor, for running the mod here.
package net.minecraft.world.level.material;

/** A map colour: an id and a plain 0xRRGGBB colour. */
public class MapColor {
    public static final MapColor NONE = new MapColor(0x000000);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor SAND = new MapColor(0xF7E9A3);
    public static final MapColor WOOL = new MapColor(0xC7C7C7);
    public static final MapColor ICE = new MapColor(0xA0A0FF);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor PLANT = new MapColor(0x007C00);
    public static final MapColor SNOW = new MapColor(0xFFFFFF);
    public static final MapColor DIRT = new MapColor(0x976D4D);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor WATER = new MapColor(0x4040FF);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor QUARTZ = new MapColor(0xFFFCF5);
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);
    public static final MapColor COLOR_MAGENTA = new MapColor(0xB24CD8);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(0x6699D8);
    public static final MapColor COLOR_YELLOW = new MapColor(0xE5E533);
    public static final MapColor COLOR_LIGHT_GREEN = new MapColor(0x7FCC19);
    public static final MapColor COLOR_CYAN = new MapColor(0x4C7F99);
    public static final MapColor COLOR_PURPLE = new MapColor(0x7F3FB2);
    public static final MapColor COLOR_BROWN = new MapColor(0x664C33);
    public static final MapColor COLOR_GREEN = new MapColor(0x667F33);
    public static final MapColor COLOR_RED = new MapColor(0x993333);
    public static final MapColor COLOR_BLACK = new MapColor(0x191919);
    public static final MapColor DIAMOND = new MapColor(0x5CDBD5);
    public static final MapColor EMERALD = new MapColor(0x00D93A);
    public static final MapColor PODZOL = new MapColor(0x815631);
    public static final MapColor NETHER = new MapColor(0x700200);
    public static final MapColor DEEPSLATE = new MapColor(0x646464);

    public final int col;

    /**
     * No id is kept here; Minecraft's MapColor stores one with each colour and looks colours up by
     * it.
     */
    private MapColor(int col) {
        this.col = col;
    }

    /** The colour shaded by the brightness, as opaque 0xAABBGGRR (red in the low byte). */
    public int calculateRGBColor(Brightness brightness) {
        if (this == NONE) return 0;
        int m = brightness.modifier;
        int r = (col >> 16 & 0xFF) * m / 255, g = (col >> 8 & 0xFF) * m / 255, b = (col & 0xFF) * m / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    public enum Brightness {
        /**
         * Only LOW and NORMAL here; Minecraft also has LOWEST (135) and HIGH (255).
         */
        LOW(180), NORMAL(220);

        public final int modifier;

        Brightness(int modifier) { this.modifier = modifier; }
    }
}

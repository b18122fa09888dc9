// Plain stand-in for Minecraft's Style, for running the mod here.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    public TextColor getColor() { return color; }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) {
            s = switch (f) {
                case RESET -> EMPTY;
                case BOLD -> new Style(s.color, true, s.italic, s.underlined, s.strikethrough, s.obfuscated);
                case ITALIC -> new Style(s.color, s.bold, true, s.underlined, s.strikethrough, s.obfuscated);
                case UNDERLINE -> new Style(s.color, s.bold, s.italic, true, s.strikethrough, s.obfuscated);
                case STRIKETHROUGH -> new Style(s.color, s.bold, s.italic, s.underlined, true, s.obfuscated);
                case OBFUSCATED -> new Style(s.color, s.bold, s.italic, s.underlined, s.strikethrough, true);
                default -> new Style(TextColor.fromRgb(f.getColor()), s.bold, s.italic, s.underlined, s.strikethrough, s.obfuscated);
            };
        }
        return s;
    }
}

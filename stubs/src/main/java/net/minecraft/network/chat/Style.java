// Plain stand-in for Minecraft's Style, for running the mod here.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    public TextColor getColor() { return color; }
    public boolean isBold() { return Boolean.TRUE.equals(bold); }
    public boolean isItalic() { return Boolean.TRUE.equals(italic); }
    public boolean isUnderlined() { return Boolean.TRUE.equals(underlined); }
    public boolean isStrikethrough() { return Boolean.TRUE.equals(strikethrough); }
    public boolean isObfuscated() { return Boolean.TRUE.equals(obfuscated); }

    public Style withColor(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated); }
    public Style withColor(ChatFormatting f) { return f.getColor() == null ? this : withColor(TextColor.fromRgb(f.getColor())); }
    public Style withBold(Boolean b) { return new Style(color, b, italic, underlined, strikethrough, obfuscated); }
    public Style withItalic(Boolean b) { return new Style(color, bold, b, underlined, strikethrough, obfuscated); }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) {
            s = switch (f) {
                case RESET -> EMPTY;
                case BOLD -> s.withBold(true);
                case ITALIC -> s.withItalic(true);
                case UNDERLINE -> new Style(s.color, s.bold, s.italic, true, s.strikethrough, s.obfuscated);
                case STRIKETHROUGH -> new Style(s.color, s.bold, s.italic, s.underlined, true, s.obfuscated);
                case OBFUSCATED -> new Style(s.color, s.bold, s.italic, s.underlined, s.strikethrough, true);
                default -> s.withColor(f);
            };
        }
        return s;
    }

    /** This style's set parts laid over the given one. */
    public Style applyTo(Style base) {
        return new Style(color != null ? color : base.color, bold != null ? bold : base.bold,
                italic != null ? italic : base.italic, underlined != null ? underlined : base.underlined,
                strikethrough != null ? strikethrough : base.strikethrough, obfuscated != null ? obfuscated : base.obfuscated);
    }
}

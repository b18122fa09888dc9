// Plain stand-in for Minecraft's Font, for running the mod here.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every visible character is 6 px wide, a line 9 px high; § codes draw nothing. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : visibleLength(text) * CHAR_WIDTH;
    }

    /** Characters that take room: everything but § and the code character after it. */
    public static int visibleLength(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') { i++; continue; }
            n++;
        }
        return n;
    }

    /** The longest start of the text no wider than maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') { i++; continue; }
            w += CHAR_WIDTH;
            if (w > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    /** Word-wraps the text into lines no wider than maxWidth (a longer word is broken). */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) out.add(FormattedCharSequence.forward(line, Style.EMPTY));
        return out;
    }

    /** The wrapping itself, on plain strings; newlines always break. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        int cols = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            int lineLen = 0;
            for (String word : para.split(" ", -1)) {
                int wl = visibleLength(word);
                int need = lineLen == 0 ? wl : lineLen + 1 + wl;
                if (need <= cols) {
                    if (lineLen > 0 || line.length() > 0) line.append(' ');
                    line.append(word);
                    lineLen = need;
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                    lineLen = 0;
                }
                String rest = word;
                while (visibleLength(rest) > cols) {
                    String head = plainSubstrByWidth(rest, cols * CHAR_WIDTH);
                    lines.add(head);
                    rest = rest.substring(head.length());
                }
                line.append(rest);
                lineLen = visibleLength(rest);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** The characters of a formatted sequence, as a string. */
    public static String textOf(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }
}

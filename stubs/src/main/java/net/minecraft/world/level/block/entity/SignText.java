// Plain stand-in for Minecraft's SignText, for running the mod here.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

/** Four lines of sign text, a colour and a glow flag; every setter returns a new SignText. */
public class SignText {
    /**
     * Unlike Minecraft's SignText, this stub has no getters for the colour or the glow flag, and
     * no codec or cached render lines.
     */
    private final Component[] messages;
    private final Component[] filteredMessages;
    private final DyeColor color;
    private final boolean hasGlowingText;

    public SignText() { this(blank(), blank(), DyeColor.BLACK, false); }

    public SignText(Component[] messages, Component[] filteredMessages, DyeColor color, boolean hasGlowingText) {
        this.messages = messages; this.filteredMessages = filteredMessages; this.color = color; this.hasGlowingText = hasGlowingText;
    }

    private static Component[] blank() {
        Component[] lines = new Component[4];
        Arrays.fill(lines, Component.empty());
        return lines;
    }

    public Component getMessage(int line, boolean filtered) { return (filtered ? filteredMessages : messages)[line]; }

    public SignText setMessage(int line, Component text) { return setMessage(line, text, text); }

    public SignText setMessage(int line, Component text, Component filtered) {
        Component[] m = messages.clone(), f = filteredMessages.clone();
        m[line] = text;
        f[line] = filtered;
        return new SignText(m, f, color, hasGlowingText);
    }

    public SignText setColor(DyeColor color) {
        return color == this.color ? this : new SignText(messages, filteredMessages, color, hasGlowingText);
    }
    public SignText setHasGlowingText(boolean glowing) {
        return glowing == hasGlowingText ? this : new SignText(messages, filteredMessages, color, glowing);
    }

}

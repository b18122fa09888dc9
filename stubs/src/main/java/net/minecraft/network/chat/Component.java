// Plain stand-in for Minecraft's Component, for running the mod here.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

import java.util.List;

public interface Component extends FormattedText {
    /** The plain text: own text then siblings'; a translatable text is its key plus its args (no language files here). */
    @Override
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    default MutableComponent copy() {
        MutableComponent c = plainCopy();
        c.setStyle(getStyle());
        for (Component s : getSiblings()) c.append(s.copy());
        return c;
    }

    MutableComponent plainCopy();

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), getStyle());
    }

    static MutableComponent literal(String text) {
        return MutableComponent.literalText(text);
    }

    static MutableComponent empty() {
        return MutableComponent.literalText("");
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.translatableText(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.translatableText(key, args);
    }
}

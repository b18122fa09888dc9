// Plain stand-in for Minecraft's Component, for running the mod here.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    /** The plain text: own text then siblings'; a translatable text is its English line from assets/<ns>/lang/en_us.json with its args, or else its key plus its args. */
    @Override
    String getString();

    static MutableComponent literal(String text) {
        return MutableComponent.literalText(text);
    }

    static MutableComponent empty() {
        return MutableComponent.literalText("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.translatableText(key, args);
    }
}

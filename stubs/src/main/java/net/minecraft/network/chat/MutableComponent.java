// Plain stand-in for Minecraft's MutableComponent, for running the mod here.
package net.minecraft.network.chat;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

public class MutableComponent implements Component {
    private final String text;
    private final String translationKey;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String text, String translationKey, Object[] args) {
        this.text = text;
        this.translationKey = translationKey;
        this.args = args;
    }

    static MutableComponent literalText(String text) {
        return new MutableComponent(text, null, null);
    }

    static MutableComponent translatableText(String key, Object[] args) {
        return new MutableComponent(null, key, args.clone());
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    private String ownText() {
        if (text != null) return text;
        String line = language().get(translationKey);
        if (line != null) {
            if (args.length == 0) return line;
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            // Uses String.format, so any Java format spec is honoured and a bad one throws,
            // whereas Minecraft itself fills only %s, %n$s and %%.
            return String.format(line, shown);
        }
        if (args.length == 0) return translationKey;
        StringBuilder sb = new StringBuilder(translationKey);
        for (Object a : args) sb.append(' ').append(a instanceof Component c ? c.getString() : String.valueOf(a));
        return sb.toString();
    }

    private static Map<String, String> language;

    /** The host's language: every assets/<ns>/lang/en_us.json on the class path (class directories), read once. */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = MutableComponent.class.getClassLoader();
        try {
            for (Enumeration<URL> roots = loader.getResources("assets"); roots.hasMoreElements(); ) {
                URL root = roots.nextElement();
                if (!root.getProtocol().equals("file")) continue;
                try (Stream<Path> spaces = Files.list(Path.of(root.toURI()))) {
                    for (Path f : spaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                        JsonParser.parseString(Files.readString(f)).getAsJsonObject().asMap().forEach((k, v) -> language.put(k, v.getAsString()));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return language;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}

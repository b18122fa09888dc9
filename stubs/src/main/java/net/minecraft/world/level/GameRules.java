// Plain stand-in for Minecraft's GameRules, for running the mod here.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/** One server's game rules: each rule starts at its default and keeps what is set. */
public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> DEFAULTS = new LinkedHashMap<>();

    public static final Key<BooleanValue> RULE_KEEPINVENTORY = bool("keepInventory", false);

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        DEFAULTS.forEach((key, factory) -> rules.put(key, factory.get()));
    }

    private static Key<BooleanValue> bool(String id, boolean def) {
        Key<BooleanValue> key = new Key<>(id);
        DEFAULTS.put(key, () -> new BooleanValue(def));
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) rules.get(key); }
    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public static final class Key<T extends Value<T>> {
        private final String id;

        Key(String id) { this.id = id; }

        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String serialize();
        @Override public String toString() { return serialize(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        public boolean get() { return value; }
        /**
         * Here the server argument is ignored, while Minecraft's rule passes it on so the change
         * is announced.
         */
        public void set(boolean value, MinecraftServer server) { this.value = value; }
        @Override public String serialize() { return Boolean.toString(value); }
    }
}

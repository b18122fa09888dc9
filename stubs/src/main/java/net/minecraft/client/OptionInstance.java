// Plain stand-in for Minecraft's OptionInstance, for running the mod here.
package net.minecraft.client;

public class OptionInstance<T> {
    private final String key;
    private T value;

    public OptionInstance(String key, T initial) {
        this.key = key;
        this.value = initial;
    }

    public T get() { return value; }

    public void set(T value) { this.value = value; }

    public String getKey() { return key; }
}

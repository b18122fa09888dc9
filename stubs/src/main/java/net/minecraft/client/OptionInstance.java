// Plain stand-in for Minecraft's OptionInstance, for running the mod here.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(String key, T initial) {
        this.value = initial;
    }

    public T get() { return value; }
}

// Plain stand-in for Minecraft's Filterable, for running the mod here.
package net.minecraft.server.network;

import java.util.Optional;

/** A raw value and, when a chat filter changed it, its filtered form. */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }
}

// Plain stand-in for Minecraft's Holder, for running the mod here.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import net.minecraft.tags.TagKey;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public interface Holder<T> {
    T value();

    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    /** In the stand-in a holder is in a tag only when the tag was bound to its Reference. */
    default boolean is(TagKey<T> tag) { return false; }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        @Override public T value() { return value; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }

        /** Stand-in plumbing: puts this holder in the given tags. */
        public void bindTags(Collection<TagKey<T>> newTags) { tags.addAll(newTags); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}

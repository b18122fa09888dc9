// Plain stand-in for playerAnimator's PlayerAnimationRegistry, for running the mod here.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import net.minecraft.resources.ResourceLocation;

/** Finds assets/<ns>/player_animation/<path>.json on the classpath; one holder per found id. */
public final class PlayerAnimationRegistry {
    private static final Map<ResourceLocation, KeyframeAnimation> LOADED = new ConcurrentHashMap<>();

    /**
     * This checks the classpath lazily and parses nothing, while playerAnimator returns animations
     * already loaded on a resource reload.
     */
    public static IPlayable getAnimation(ResourceLocation id) {
        KeyframeAnimation known = LOADED.get(id);
        if (known != null) return known;
        String path = "assets/" + id.getNamespace() + "/player_animation/" + id.getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = PlayerAnimationRegistry.class.getClassLoader();
        if (loader.getResource(path) == null) return null;
        return LOADED.computeIfAbsent(id, KeyframeAnimation::new);
    }
}

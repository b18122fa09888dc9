/*
 * Plays named whole-body player animations through the PlayerAnimator library, on a per-player
 * ModifierLayer stored under LAYER_ID. init registers the factory that creates that layer. play,
 * playLoop and stop each fetch the layer and swap clips with a fade, and they do nothing when the
 * layer or clip is absent. currentName is one static shared by all players, so it holds the last
 * clip started or stopped on any player, not a per-player value.
 */
package com.norlevan.client;

import com.norlevan.Norlevan;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IActualAnimation;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-side player animations via PlayerAnimator. Each player carries a
 * ModifierLayer; whole-body animations are crossfaded onto it. Animations are
 * looked up by name in the norlevan namespace.
 */
public final class CombatAnimations {

    public static final ResourceLocation LAYER_ID =
            ResourceLocation.fromNamespaceAndPath("norlevan", "combat_animation");

    private static String currentName = "";

    public static void init() {
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER_ID, 42, player -> new ModifierLayer<>());
    }

    @SuppressWarnings("unchecked")
    private static ModifierLayer<IAnimation> layer(AbstractClientPlayer player) {
        // The unchecked cast relies on init's factory storing a ModifierLayer under LAYER_ID.
        // Callers treat a null result as no layer.
        return (ModifierLayer<IAnimation>) PlayerAnimationAccess
                .getPlayerAssociatedData(player).get(LAYER_ID);
    }

    /** Play an animation by file name, fading in over fadeTicks. */
    public static void play(AbstractClientPlayer player, String name, int fadeTicks) {
        playInternal(player, name, fadeTicks, false);
    }

    /** Play a looping animation, skipping the restart if it is already the one playing. */
    public static void playLoop(AbstractClientPlayer player, String name, int fadeTicks) {
        // The restart is skipped only when both hold: the name matches the last clip started on
        // any player, and this player's layer is running some clip.
        if (name.equals(currentName) && isPlaying(player)) {
            return;
        }
        playInternal(player, name, fadeTicks, true);
    }

    /** Is an animation clip currently running on this player's layer? */
    public static boolean isPlaying(AbstractClientPlayer player) {
        var layer = layer(player);
        return layer != null && layer.getAnimation() != null && layer.isActive();
    }

    public static String current() {
        return currentName;
    }

    private static void playInternal(AbstractClientPlayer player, String name, int fadeTicks, boolean loop) {
        var layer = layer(player);
        IPlayable anim = PlayerAnimationRegistry.getAnimation(
                ResourceLocation.fromNamespaceAndPath("norlevan", name));
        // An unknown clip name or a missing layer is only logged at debug level, and the current
        // clip and currentName stay as they were.
        if (layer == null || anim == null) {
            Norlevan.LOGGER.debug("Missing player animation: {}", name);
            return;
        }
        // Third-person model mode with both arms and both items shown plays the body animation in
        // first person without hiding held items.
        IActualAnimation<?> actual = anim.playAnimation()
                .setFirstPersonMode(FirstPersonMode.THIRD_PERSON_MODEL)
                .setFirstPersonConfiguration(new FirstPersonConfiguration()
                        .setShowRightArm(true).setShowLeftArm(true)
                        .setShowRightItem(true).setShowLeftItem(true));
        // Math.max keeps the fade at one tick or more, so a fadeTicks of 0 or -3 still fades over
        // 1 tick.
        layer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(Math.max(1, fadeTicks), Ease.INOUTSINE), actual);
        // currentName changes only after a clip has been queued.
        currentName = name;
    }

    /** Clear the combat layer (returns to normal vanilla pose). */
    public static void stop(AbstractClientPlayer player, int fadeTicks) {
        var layer = layer(player);
        // Fading to null clears the layer. When nothing is playing, no fade is queued, but
        // currentName is still reset.
        if (layer != null && layer.getAnimation() != null) {
            layer.replaceAnimationWithFade(
                    AbstractFadeModifier.standardFadeIn(Math.max(1, fadeTicks), Ease.INOUTSINE), null);
        }
        currentName = "";
    }

    private CombatAnimations() {}
}

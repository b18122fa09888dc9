// Plain stand-in for playerAnimator's ModifierLayer, for running the mod here.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

/** Keeps its current animation. */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public ModifierLayer() {
        this(null);
    }

    public ModifierLayer(T animation) {
        this.animation = animation;
    }

    public T getAnimation() {
        return animation;
    }

    /**
     * This swaps the animation at once and ignores the fade, while playerAnimator's cross-fades.
     */
    public void replaceAnimationWithFade(AbstractFadeModifier fadeModifier, T newAnimation) {
        this.animation = newAnimation;
    }

    @Override
    public boolean isActive() {
        return animation != null && animation.isActive();
    }
}

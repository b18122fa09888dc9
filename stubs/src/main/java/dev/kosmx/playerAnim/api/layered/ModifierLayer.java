// Plain stand-in for playerAnimator's ModifierLayer, for running the mod here.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

/** Keeps its current animation and the fade it was last given. */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;
    private AbstractFadeModifier fade;

    public ModifierLayer() {
        this(null);
    }

    public ModifierLayer(T animation) {
        this.animation = animation;
    }

    public T getAnimation() {
        return animation;
    }

    public void setAnimation(T animation) {
        this.animation = animation;
        this.fade = null;
    }

    public void replaceAnimationWithFade(AbstractFadeModifier fadeModifier, T newAnimation) {
        this.animation = newAnimation;
        this.fade = fadeModifier;
    }

    public AbstractFadeModifier getFade() {
        return fade;
    }

    @Override
    public boolean isActive() {
        return animation != null && animation.isActive();
    }
}

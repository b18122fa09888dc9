// Plain stand-in for playerAnimator's AbstractFadeModifier, for running the mod here.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

/** Keeps the fade length and ease it was made with; computes nothing. */
public abstract class AbstractFadeModifier {
    protected final int length;

    protected AbstractFadeModifier(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new Standard(length, ease);
    }

    public static final class Standard extends AbstractFadeModifier {
        private final Ease ease;

        private Standard(int length, Ease ease) {
            super(length);
            this.ease = ease;
        }

        public Ease getEase() {
            return ease;
        }
    }
}

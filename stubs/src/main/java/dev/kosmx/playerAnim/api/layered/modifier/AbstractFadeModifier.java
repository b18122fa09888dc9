// Plain stand-in for playerAnimator's AbstractFadeModifier, for running the mod here.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

/** Computes nothing. */
public abstract class AbstractFadeModifier {
    protected AbstractFadeModifier(int length) {
    }

    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new Standard(length, ease);
    }

    public static final class Standard extends AbstractFadeModifier {
        private Standard(int length, Ease ease) {
            super(length);
        }
    }
}

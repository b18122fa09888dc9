// Plain stand-in for playerAnimator's KeyframeAnimationPlayer, for running the mod here.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

/** One playing of a keyframe animation: keeps its data; always active. */
public class KeyframeAnimationPlayer implements IActualAnimation<KeyframeAnimationPlayer> {
    private final KeyframeAnimation data;
    private boolean active = true;

    public KeyframeAnimationPlayer(KeyframeAnimation data) {
        this.data = data;
    }

    public KeyframeAnimation getData() {
        return data;
    }

    @Override
    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) {
        return this;
    }

    @Override
    public KeyframeAnimationPlayer setFirstPersonConfiguration(FirstPersonConfiguration configuration) {
        return this;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}

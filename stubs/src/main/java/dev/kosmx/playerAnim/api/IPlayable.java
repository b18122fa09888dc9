// Plain stand-in for playerAnimator's IPlayable, for running the mod here.
package dev.kosmx.playerAnim.api;

import dev.kosmx.playerAnim.api.layered.IActualAnimation;

public interface IPlayable {
    IActualAnimation<?> playAnimation();
}

// Plain stand-in for playerAnimator's IAnimation, for running the mod here.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    boolean isActive();
}

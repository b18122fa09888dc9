// Plain stand-in for playerAnimator's Ease, for running the mod here.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    INOUTSINE
}

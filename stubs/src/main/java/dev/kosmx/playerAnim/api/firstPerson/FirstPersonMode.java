// Plain stand-in for playerAnimator's FirstPersonMode, for running the mod here.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    NONE,
    THIRD_PERSON_MODEL
}

// Plain stand-in for playerAnimator's FirstPersonConfiguration, for running the mod here.
package dev.kosmx.playerAnim.api.firstPerson;

public class FirstPersonConfiguration {
    /**
     * Each setter here ignores its flag and only returns this, while playerAnimator's stores it.
     */
    public FirstPersonConfiguration setShowRightArm(boolean show) {
        return this;
    }

    public FirstPersonConfiguration setShowLeftArm(boolean show) {
        return this;
    }

    public FirstPersonConfiguration setShowRightItem(boolean show) {
        return this;
    }

    public FirstPersonConfiguration setShowLeftItem(boolean show) {
        return this;
    }
}

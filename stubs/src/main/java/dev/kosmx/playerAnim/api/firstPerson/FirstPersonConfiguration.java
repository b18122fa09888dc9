// Plain stand-in for playerAnimator's FirstPersonConfiguration, for running the mod here.
package dev.kosmx.playerAnim.api.firstPerson;

public class FirstPersonConfiguration {
    public boolean showRightArm;
    public boolean showLeftArm;
    public boolean showRightItem;
    public boolean showLeftItem;

    public FirstPersonConfiguration setShowRightArm(boolean show) {
        this.showRightArm = show;
        return this;
    }

    public FirstPersonConfiguration setShowLeftArm(boolean show) {
        this.showLeftArm = show;
        return this;
    }

    public FirstPersonConfiguration setShowRightItem(boolean show) {
        this.showRightItem = show;
        return this;
    }

    public FirstPersonConfiguration setShowLeftItem(boolean show) {
        this.showLeftItem = show;
        return this;
    }
}

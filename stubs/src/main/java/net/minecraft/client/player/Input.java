// Plain stand-in for Minecraft's Input, for running the mod here.
package net.minecraft.client.player;

/** The movement the player is asking for this tick. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    public void tick(boolean isSneaking, float sneakingSpeedMultiplier) {}
}

// Plain stand-in for GeckoLib's PlayState, for running the mod here.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}

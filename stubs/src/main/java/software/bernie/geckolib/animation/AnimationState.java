// Plain stand-in for GeckoLib's AnimationState, for running the mod here.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    private boolean isMoving;

    public boolean isMoving() {
        return isMoving;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        return PlayState.CONTINUE;
    }
}

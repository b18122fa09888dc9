// Plain stand-in for GeckoLib's AnimationController, for running the mod here.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** Keeps its handler and the last animation the handler set; plays nothing. */
public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final int transitionLength;
    protected final AnimationStateHandler<T> stateHandler;
    protected RawAnimation currentRawAnimation;
    protected PlayState lastPlayState;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return name;
    }

    public int getTransitionLength() {
        return transitionLength;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentRawAnimation = animation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    public PlayState getLastPlayState() {
        return lastPlayState;
    }

    /** Stand-in step: runs the handler once with the given state; a STOP clears the animation. */
    public PlayState process(AnimationState<T> state) {
        state.withController(this);
        lastPlayState = stateHandler.handle(state);
        if (lastPlayState == PlayState.STOP) {
            currentRawAnimation = null;
        }
        return lastPlayState;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}

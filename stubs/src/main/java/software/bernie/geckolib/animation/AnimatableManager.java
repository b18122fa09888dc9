// Plain stand-in for GeckoLib's AnimatableManager, for running the mod here.
package software.bernie.geckolib.animation;

import java.util.Collections;
import java.util.List;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Empty here; GeckoLib's AnimatableManager tracks an animatable's controllers.
 */
public class AnimatableManager<T extends GeoAnimatable> {
    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        @SafeVarargs
        public final ControllerRegistrar add(AnimationController<? extends GeoAnimatable>... controllers) {
            Collections.addAll(this.controllers, controllers);
            return this;
        }
    }
}

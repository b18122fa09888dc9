// Plain stand-in for playerAnimator's KeyframeAnimation, for running the mod here.
package dev.kosmx.playerAnim.core.data;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import net.minecraft.resources.ResourceLocation;

/** A loaded animation file, known by its id; holds no keyframes here. */
public final class KeyframeAnimation implements IPlayable {
    private final ResourceLocation id;

    public KeyframeAnimation(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public KeyframeAnimationPlayer playAnimation() {
        return new KeyframeAnimationPlayer(this);
    }

    @Override
    public String toString() {
        return "KeyframeAnimation[" + id + "]";
    }
}

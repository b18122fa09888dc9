// Plain stand-in for playerAnimator's AnimationStack, for running the mod here.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A player's layers, kept in priority order (lowest first). */
public class AnimationStack implements IAnimation {
    public record Layer(int priority, IAnimation animation) {}

    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation layer) {
        layers.add(new Layer(priority, layer));
        layers.sort(Comparator.comparingInt(Layer::priority));
    }

    @Override
    public boolean isActive() {
        for (Layer layer : layers) {
            if (layer.animation().isActive()) return true;
        }
        return false;
    }
}

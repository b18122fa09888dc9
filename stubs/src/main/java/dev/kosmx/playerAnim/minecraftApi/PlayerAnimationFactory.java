// Plain stand-in for playerAnimator's PlayerAnimationFactory, for running the mod here.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.ArrayList;
import java.util.List;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    IAnimation invoke(AbstractClientPlayer player);

    /** Keeps every registered factory; each player's data is built from them when first asked for. */
    final class FactoryHolder {
        public record Entry(ResourceLocation id, int priority, PlayerAnimationFactory factory) {}

        private final List<Entry> factories = new ArrayList<>();

        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            factories.add(new Entry(id, priority, factory));
        }

        public List<Entry> getFactories() {
            return factories;
        }
    }
}

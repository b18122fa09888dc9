// Plain stand-in for playerAnimator's PlayerAnimationAccess, for running the mod here.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/** Per-player animation stack and id-keyed layers, made from the registered factories on first use. */
public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    /**
     * The data is made on the first request, from the factories registered by then, while
     * playerAnimator builds it when the player entity is constructed.
     */
    public static synchronized PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        PlayerAssociatedAnimationData data = DATA.get(player);
        if (data == null) {
            data = new PlayerAssociatedAnimationData();
            DATA.put(player, data);
            for (PlayerAnimationFactory.FactoryHolder.Entry entry : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.getFactories()) {
                IAnimation layer = entry.factory().invoke(player);
                if (layer != null) {
                    data.stack.addAnimLayer(entry.priority(), layer);
                    data.set(entry.id(), layer);
                }
            }
        }
        return data;
    }

    public static final class PlayerAssociatedAnimationData {
        private final AnimationStack stack = new AnimationStack();
        private final Map<ResourceLocation, IAnimation> byId = new HashMap<>();

        public IAnimation get(ResourceLocation id) {
            return byId.get(id);
        }

        public IAnimation set(ResourceLocation id, IAnimation animation) {
            return animation == null ? byId.remove(id) : byId.put(id, animation);
        }
    }
}

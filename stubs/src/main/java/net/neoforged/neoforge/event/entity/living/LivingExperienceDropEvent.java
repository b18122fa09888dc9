// Plain stand-in for NeoForge's LivingExperienceDropEvent, for running the mod here.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    @Nullable
    private final Player attackingPlayer;

    /**
     * Ignores originalExperience and has no experience getters, unlike NeoForge's
     * getDroppedExperience.
     */
    public LivingExperienceDropEvent(LivingEntity entity, @Nullable Player attackingPlayer, int originalExperience) {
        super(entity);
        this.attackingPlayer = attackingPlayer;
    }

    @Nullable
    public Player getAttackingPlayer() { return attackingPlayer; }
}

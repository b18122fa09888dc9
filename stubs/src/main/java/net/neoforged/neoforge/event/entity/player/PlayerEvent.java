// Plain stand-in for NeoForge's PlayerEvent, for running the mod here.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() { return player; }

    /** Fired by PlayerList.placeNewPlayer. */
    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    /** Fired by PlayerList.respawn, after Clone, with the new player. */
    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player, boolean endConquered) {
            super(player);
        }
    }

    /** Fired by PlayerList.respawn: getEntity() is the new player. */
    public static class Clone extends PlayerEvent {
        public Clone(Player newPlayer, Player original, boolean wasDeath) {
            super(newPlayer);
        }
    }
}

// Plain stand-in for NeoForge's TradeWithVillagerEvent, for running the mod here.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;

/** Fired by MerchantMenu when the player takes a trade's result. */
public class TradeWithVillagerEvent extends PlayerEvent {
    private final MerchantOffer offer;

    public TradeWithVillagerEvent(Player player, MerchantOffer offer, AbstractVillager abstractVillager) {
        super(player);
        this.offer = offer;
    }

    public MerchantOffer getMerchantOffer() { return offer; }
}

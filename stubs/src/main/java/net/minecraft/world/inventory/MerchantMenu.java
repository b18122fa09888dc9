// Plain stand-in for Minecraft's MerchantMenu, for running the mod here.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;

/** A trading menu over a merchant's offers. */
public class MerchantMenu extends AbstractContainerMenu {
    private final Inventory playerInventory;
    private final Merchant trader;
    private MerchantOffers offers;

    public MerchantMenu(int containerId, Inventory playerInventory, Merchant trader) {
        super(containerId);
        this.playerInventory = playerInventory;
        this.trader = trader;
        this.offers = trader.getOffers();
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    /**
     * Stand-in plumbing for the player's trade click: pays offer {@code index} from the player's
     * inventory, counts the use, gives the result and, as taking a villager's result does, fires
     * TradeWithVillagerEvent. Returns the result, or EMPTY when the offer is out of stock or cannot
     * be paid.
     */
    public ItemStack trade(int index) {
        if (index < 0 || index >= offers.size()) return ItemStack.EMPTY;
        MerchantOffer offer = offers.get(index);
        if (offer.isOutOfStock()) return ItemStack.EMPTY;
        ItemStack costA = offer.getCostA();
        ItemStack costB = offer.getCostB();
        if (count(costA) < costA.getCount() || !costB.isEmpty() && count(costB) < costB.getCount()) {
            return ItemStack.EMPTY;
        }
        take(costA);
        if (!costB.isEmpty()) take(costB);
        offer.increaseUses();
        ItemStack result = offer.assemble();
        playerInventory.add(result.copy());
        if (trader instanceof AbstractVillager villager) {
            NeoForge.EVENT_BUS.post(new TradeWithVillagerEvent(playerInventory.player, offer, villager));
        }
        return result;
    }

    private int count(ItemStack cost) {
        int total = 0;
        for (int i = 0; i < playerInventory.getContainerSize(); i++) {
            ItemStack here = playerInventory.getItem(i);
            if (here.is(cost.getItem())) total += here.getCount();
        }
        return total;
    }

    private void take(ItemStack cost) {
        int left = cost.getCount();
        for (int i = 0; i < playerInventory.getContainerSize() && left > 0; i++) {
            ItemStack here = playerInventory.getItem(i);
            if (here.is(cost.getItem())) {
                int taken = Math.min(left, here.getCount());
                here.shrink(taken);
                left -= taken;
            }
        }
        playerInventory.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}

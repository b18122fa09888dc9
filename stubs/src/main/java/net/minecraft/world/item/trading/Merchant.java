// Plain stand-in for Minecraft's Merchant, for running the mod here.
package net.minecraft.world.item.trading;

public interface Merchant {
    MerchantOffers getOffers();
}

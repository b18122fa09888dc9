// Plain stand-in for Minecraft's Villager, for running the mod here.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);
    private MerchantOffers offers = new MerchantOffers();

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { this.villagerData = data; }

    @Override
    public MerchantOffers getOffers() { return offers; }
    public void setOffers(MerchantOffers offers) { this.offers = offers; }

    /**
     * Ignores the value; Minecraft's villager stores it as its trading experience.
     */
    public void setVillagerXp(int xp) {}
}

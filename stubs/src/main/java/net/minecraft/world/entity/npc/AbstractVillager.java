// Plain stand-in for Minecraft's AbstractVillager, for running the mod here.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.level.Level;

/** A villager that trades: what TradeWithVillagerEvent names as the trader. */
public abstract class AbstractVillager extends PathfinderMob implements Merchant {
    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }
}

package com.norlevan.item;

import com.norlevan.dungeon.DungeonSites;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Away from the ruin it tells the way to the mine gate; at the ruin it opens the rift. It is
 * not used up.
 */
public class MineMapItem extends Item {
    public MineMapItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack map = player.getItemInHand(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            DungeonSites.tryOpenPortalWithMap(serverPlayer);
        }
        return InteractionResultHolder.sidedSuccess(map, level.isClientSide);
    }
}

/*
 * Reveals the campaign's current dungeon target when the compass is used. On the server it looks
 * up the player's target and passes its id, name and site to revealToPlayer, or shows a short
 * action-bar note when there is none.
 */
package com.norlevan.item;

import com.norlevan.dungeon.DungeonCampaignService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Points the player at the campaign's next dungeon: its marker and the way there are revealed.
 */
public class DungeonCompassItem extends Item {
    public DungeonCompassItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack compass = player.getItemInHand(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            DungeonCampaignService.PlayerDungeonTarget target = DungeonCampaignService.targetForPlayer(serverPlayer);
            if (target == null) {
                serverPlayer.displayClientMessage(Component.literal("§7The compass needle spins without a target."), true);
            } else {
                DungeonCampaignService.revealToPlayer(serverPlayer, target.id(), target.name(), target.site());
            }
        }
        // The stack comes back unchanged, so the compass is never used up. The client's copy of
        // the player is not a ServerPlayer, so the client only reports success.
        return InteractionResultHolder.sidedSuccess(compass, level.isClientSide);
    }
}

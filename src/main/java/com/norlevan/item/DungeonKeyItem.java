/*
 * Dungeon key item: on use, the server reads the key id from the held stack and sends the player
 * into the matching dungeon through DungeonManager. The abandoned mine key only needs the player
 * near the mine's fixed entrance. The other keys must match the campaign's revealed next dungeon
 * and pass DungeonCampaignService's location check. A key that fails a check or matches no branch
 * gets a message and a fail result.
 */
package com.norlevan.item;

import com.norlevan.dungeon.DungeonCampaignService;
import com.norlevan.dungeon.DungeonCampaignState;
import com.norlevan.dungeon.DungeonKeys;
import com.norlevan.dungeon.DungeonManager;
import com.norlevan.dungeon.DungeonSites;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DungeonKeyItem extends Item {
    public DungeonKeyItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        String keyId = DungeonKeys.keyId(stack);
        // Only the server side acts; on the client the use passes, so no dungeon logic runs there.
        if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.pass(stack);
        }

        if ("abandoned_mine".equals(keyId)) {
            // distSqr compares squared distances, so 400 means the player must be within 20 blocks
            // of the mine entrance; at 21 blocks (441) the use fails.
            if (DungeonSites.mineEntrance(serverLevel).distSqr(serverPlayer.blockPosition()) > 400) {
                serverPlayer.displayClientMessage(Component.literal("§7You must be at the Abandoned Mine gate."), true);
                return InteractionResultHolder.fail(stack);
            }
            DungeonManager.enterMine(serverPlayer);
            // Success returns the same stack, and this method does not shrink it.
            return InteractionResultHolder.success(stack);
        }

        DungeonCampaignState campaign = DungeonCampaignService.campaign(serverLevel);
        // Each campaign key works only when the campaign has a reveal and that reveal names this
        // key; for example, a sunken_crypt key used while the next dungeon is blighted_weald skips
        // every branch and reaches the final refusal.
        if ("sunken_crypt".equals(keyId) && campaign.hasReveal() && keyId.equals(campaign.nextDungeonId())) {
            if (!DungeonCampaignService.canUseKeyAt(serverPlayer, keyId, campaign.nextDungeonSite())) {
                serverPlayer.displayClientMessage(Component.literal("§7You must be at the revealed crypt gate."), true);
                return InteractionResultHolder.fail(stack);
            }
            DungeonManager.enterSunkenCrypt(serverPlayer);
            return InteractionResultHolder.success(stack);
        }
        if ("grakk_tooth_fortress".equals(keyId) && campaign.hasReveal() && keyId.equals(campaign.nextDungeonId())) {
            if (!DungeonCampaignService.canUseKeyAt(serverPlayer, keyId, campaign.nextDungeonSite())) {
                serverPlayer.displayClientMessage(Component.literal("§7You must be at the revealed fortress gate."), true);
                return InteractionResultHolder.fail(stack);
            }
            DungeonManager.enterGrakkToothFortress(serverPlayer);
            return InteractionResultHolder.success(stack);
        }
        if ("blighted_weald".equals(keyId) && campaign.hasReveal() && keyId.equals(campaign.nextDungeonId())) {
            if (!DungeonCampaignService.canUseKeyAt(serverPlayer, keyId, campaign.nextDungeonSite())) {
                serverPlayer.displayClientMessage(Component.literal("§7You must be at the revealed weald gate."), true);
                return InteractionResultHolder.fail(stack);
            }
            DungeonManager.enterBlightedWeald(serverPlayer);
            return InteractionResultHolder.success(stack);
        }
        // The four later dungeons share one branch and one entry method, which receives keyId to
        // tell them apart.
        if (("frozen_bastion".equals(keyId) || "ember_cathedral".equals(keyId)
                || "undercity_engine".equals(keyId) || "hollow_vault".equals(keyId))
                && campaign.hasReveal() && keyId.equals(campaign.nextDungeonId())) {
            if (!DungeonCampaignService.canUseKeyAt(serverPlayer, keyId, campaign.nextDungeonSite())) {
                serverPlayer.displayClientMessage(Component.literal("§7You must be at the revealed dungeon gate."), true);
                return InteractionResultHolder.fail(stack);
            }
            DungeonManager.enterLateDungeon(serverPlayer, keyId);
            return InteractionResultHolder.success(stack);
        }

        // Reached for an unknown or missing key id, or for a campaign key that is not the revealed
        // next dungeon.
        serverPlayer.displayClientMessage(Component.literal("§7This key does not fit any gate here."), true);
        return InteractionResultHolder.fail(stack);
    }
}

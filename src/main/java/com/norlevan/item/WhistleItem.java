/*
 * Horse whistle: each use toggles the player's horse between hidden and summoned. It first looks
 * for the horse whose UUID is stored in the player's persistent data, searching every level. If
 * none is found, it takes the first tamed, saddled horse the player owns within 16 blocks, and
 * that horse becomes the bound one. Hiding makes the horse invisible with AI off and sets a flag
 * in the horse's persistent data. Summoning clears that flag and teleports the horse beside the
 * player, and a successful toggle starts a 100-tick cooldown.
 */
package com.norlevan.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.Set;

public final class WhistleItem extends Item {
    private static final int WHISTLE_COOLDOWN_TICKS = 100;
    private static final String HORSE_UUID = "norlevan_whistle_horse";
    private static final String HIDDEN = "norlevan_whistle_hidden";

    public WhistleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack whistle = player.getItemInHand(hand);
        // The cooldown is checked on both sides, so a whistle still cooling down fails before any
        // server logic runs.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(whistle);
        }
        if (level.isClientSide || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(whistle, level.isClientSide);
        }

        AbstractHorse horse = findBoundHorse(serverPlayer, whistle);
        if (horse == null) {
            horse = findNearbySaddledHorse(serverPlayer);
        }
        if (horse == null) {
            // A stored UUID means a horse was bound before, but neither lookup found an owned
            // horse; no cooldown is applied in this case.
            if (serverPlayer.getPersistentData().hasUUID(HORSE_UUID)) {
                serverPlayer.displayClientMessage(Component.literal("§cYour bound horse is gone."), true);
            } else {
                serverPlayer.displayClientMessage(Component.literal("§7No saddled tamed horse answers your whistle."), true);
            }
            return InteractionResultHolder.success(whistle);
        }

        // Each successful lookup rebinds, so a horse found by the nearby fallback is the one that
        // later uses look for first.
        serverPlayer.getPersistentData().putUUID(HORSE_UUID, horse.getUUID());
        CompoundTag data = horse.getPersistentData();
        // The flag stored on the horse, not its visibility, decides the direction of the toggle; a
        // missing flag reads as false, so a horse that was never toggled is hidden first.
        boolean hidden = data.getBoolean(HIDDEN);
        if (hidden) {
            data.putBoolean(HIDDEN, false);
            horse.setInvisible(false);
            horse.setNoAi(false);
            // Level-aware teleportTo also brings over a horse that is in another dimension.
            horse.teleportTo(serverPlayer.serverLevel(), serverPlayer.getX() + 1.5, serverPlayer.getY(), serverPlayer.getZ() + 1.5,
                    Set.of(), horse.getYRot(), horse.getXRot());
            serverPlayer.displayClientMessage(Component.literal("§eYour horse comes running."), true);
        } else {
            data.putBoolean(HIDDEN, true);
            horse.setInvisible(true);
            horse.setNoAi(true);
            serverPlayer.displayClientMessage(Component.literal("§7Your horse returns to the stable."), true);
        }
        player.getCooldowns().addCooldown(this, WHISTLE_COOLDOWN_TICKS);
        // Pitch 1.2 marks a summon and 0.8 a dismissal, because hidden holds the state from before
        // the toggle.
        level.playSound(null, serverPlayer.blockPosition(), SoundEvents.HORSE_SADDLE, SoundSource.PLAYERS, 0.8f, hidden ? 1.2f : 0.8f);
        return InteractionResultHolder.success(whistle);
    }

    private static AbstractHorse findBoundHorse(ServerPlayer player, ItemStack whistle) {
        CompoundTag tag = player.getPersistentData();
        if (!tag.hasUUID(HORSE_UUID)) {
            return null;
        }
        for (ServerLevel level : player.server.getAllLevels()) {
            Entity entity = level.getEntity(tag.getUUID(HORSE_UUID));
            if (entity instanceof AbstractHorse horse && isOwnedBy(horse, player)) {
                return horse;
            }
        }
        return null;
    }

    private static AbstractHorse findNearbySaddledHorse(ServerPlayer player) {
        return player.serverLevel().getEntitiesOfClass(AbstractHorse.class,
                        player.getBoundingBox().inflate(16.0),
                        horse -> isOwnedBy(horse, player) && horse.isSaddled())
                .stream()
                .findFirst()
                .orElse(null);
    }

    private static boolean isOwnedBy(AbstractHorse horse, ServerPlayer player) {
        return horse.isTamed() && player.getUUID().equals(horse.getOwnerUUID());
    }
}

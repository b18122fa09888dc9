package com.norlevan.progress;

import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Death penalty & respawn. On death a share of the carried gold coins drops at the corpse and
 * equipped items lose durability; XP, level, talents and attributes are not touched. On respawn
 * stats and identity are re-applied and, once the hub is built, the player is sent back to it.
 */
@EventBusSubscriber(modid = "norlevan")
public final class DeathEvents {

    /** Fraction of each gold coin stack in the inventory lost on death. */
    public static final float GOLD_LOSS_FRACTION = 0.25f;
    /** Durability fraction lost per worn item. */
    public static final float DURABILITY_LOSS_FRACTION = 0.12f;

    /**
     * Applies gold loss and equipment wear to server players outside creative and spectator. Other
     * entities return at once.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // No penalties in creative or spectator mode.
        if (player.isCreative() || player.isSpectator()) return;

        CharacterData c = player.getData(ModAttachments.CHARACTER);

        // -------- Gold: drop a fraction of piles as an ItemEntity at the corpse --------
        int goldDropped = dropGold(player);

        // -------- Equipment durability wear --------
        int worn = wearEquipment(player);

        // Hardcore only changes the message. Gold and wear were already applied above, and their
        // counts are not shown.
        if (c.hardcore) {
            player.displayClientMessage(Component.literal(
                    "§4§lHARDCORE DEATH§r §c— this character is gone if the world is Hardcore."), false);
        } else {
            player.displayClientMessage(Component.literal(
                    "§cYou fall… §7(no XP / talent / attribute loss)"), false);
            if (goldDropped > 0) {
                player.displayClientMessage(Component.literal(
                        "§6Dropped §e" + goldDropped + " gold§6 at your corpse."), false);
            }
            if (worn > 0) {
                player.displayClientMessage(Component.literal(
                        "§7Equipment took a beating (" + worn + " pieces worn)."), false);
            }
        }
    }

    @SubscribeEvent
    public static void onRespawn(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Re-apply identity/stats in a task queued on the server after the respawn.
        player.server.execute(() -> {
            ProgressEvents.applyHeroStats(player);
            ProgressEvents.sync(player);
            CharacterService.syncIdentity(player);
            // Send them to the hub once it has been built.
            if (player.server.overworld().getData(com.norlevan.registry.ModAttachments.HUB_BUILT)) {
                com.norlevan.hub.HubTown.teleportPlayerToHub(player);
                player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                        "§7You wake in Hommlet. Recover, re-equip, return stronger."), false);
            }
        });
    }

    // -------- internals --------

    /** Removes a fraction of gold coins from the inventory and drops them as item entities. */
    private static int dropGold(ServerPlayer player) {
        int totalDropped = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.is(ModItems.GOLD_COIN.get())) continue;
            // At least one coin goes per stack: 10 coins lose round(2.5) = 3, 64 lose 16, and a
            // single coin is lost entirely.
            int lose = Math.max(1, Math.round(stack.getCount() * GOLD_LOSS_FRACTION));
            lose = Math.min(lose, stack.getCount());
            if (lose <= 0) continue;

            // split removes the coins from the inventory stack itself and returns them as a new
            // stack.
            ItemStack dropped = stack.split(lose);
            totalDropped += dropped.getCount();

            ItemEntity ie = new ItemEntity(player.level(), player.getX(), player.getY() + 0.5, player.getZ(), dropped);
            ie.setDefaultPickUpDelay();
            player.level().addFreshEntity(ie);

            // An emptied slot is reset to ItemStack.EMPTY.
            if (stack.isEmpty()) inv.setItem(i, ItemStack.EMPTY);
        }
        return totalDropped;
    }

    /** Wears down main-hand, off-hand, and armor; returns how many slots were damaged. */
    private static int wearEquipment(ServerPlayer player) {
        int worn = 0;
        worn += wear(player.getMainHandItem());
        worn += wear(player.getOffhandItem());
        for (ItemStack armor : player.getArmorSlots()) {
            worn += wear(armor);
        }
        return worn;
    }

    /**
     * Adds 12% of max durability as damage, at least 1, so max 250 adds 30. Returns 1 for every
     * damageable item, even one already at max − 1 whose damage did not change.
     */
    private static int wear(ItemStack stack) {
        if (stack.isEmpty() || !stack.isDamageableItem()) return 0;
        int max = stack.getMaxDamage();
        // Skips items that report no durability range.
        if (max <= 0) return 0;
        int loss = Math.max(1, Math.round(max * DURABILITY_LOSS_FRACTION));
        int newDamage = Math.min(max - 1, stack.getDamageValue() + loss); // never break outright
        stack.setDamageValue(newDamage);
        return 1;
    }

    private DeathEvents() {}
}

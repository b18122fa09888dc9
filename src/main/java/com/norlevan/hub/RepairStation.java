/*
 * Intercepts main-hand right-clicks on anvils, smithing tables and enchanting tables to run
 * actions without any recipe or menu. An enchanting table always turns the held item into gems or
 * shows a hint. An anvil first tries gem extraction, then gem socketing, and otherwise falls
 * through to repair, which is all a smithing table does. Every handled path cancels the event, so
 * the vanilla block menu never opens.
 */
package com.norlevan.hub;

import com.norlevan.item.BattleWeaponItem;
import com.norlevan.loot.GemData;
import com.norlevan.loot.GemService;
import com.norlevan.loot.GemSockets;
import com.norlevan.loot.Rarity;
import com.norlevan.quest.AchievementDef;
import com.norlevan.quest.AchievementService;
import com.norlevan.registry.ModComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Recipe-free utility interactions:
 *
 * <ul>
 *   <li>Anvil or smithing table + held damaged item: repair using one unit of its material.</li>
 *   <li>Sneaking + held socketed item + empty offhand + anvil: extract gems.</li>
 *   <li>Anvil + Norlevan gem in offhand: socket that gem.</li>
 *   <li>Enchanting table: convert lapis x2 or a Norlevan affixed item into a Norlevan gem.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "norlevan")
public final class RepairStation {
    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickBlock event) {
        // Only a server player gets through, so inventory changes happen on the authoritative
        // side.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The block right-click event fires once per hand, and this guard stops the offhand pass
        // from acting twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        boolean clickedAnvil = event.getLevel().getBlockState(event.getPos()).is(Blocks.ANVIL)
                || event.getLevel().getBlockState(event.getPos()).is(Blocks.CHIPPED_ANVIL)
                || event.getLevel().getBlockState(event.getPos()).is(Blocks.DAMAGED_ANVIL);
        boolean clickedSmithing = event.getLevel().getBlockState(event.getPos()).is(Blocks.SMITHING_TABLE);
        boolean clickedEnchanting = event.getLevel().getBlockState(event.getPos()).is(Blocks.ENCHANTING_TABLE);
        if (!clickedAnvil && !clickedSmithing && !clickedEnchanting) return;

        ItemStack held = player.getMainHandItem();
        if (clickedEnchanting) {
            List<ItemStack> outputs = new ArrayList<>();
            // Two lapis give exactly one rare gem, and a single lapis fails both checks and shows
            // only the hint.
            if (held.is(Items.LAPIS_LAZULI) && held.getCount() >= 2) {
                held.shrink(2);
                outputs.add(GemService.createGem(GemService.manaGem(1), Rarity.RARE));
            } else if (held.get(ModComponents.AFFIXES.get()) != null) {
                // An affixed item whose extraction gives an empty stack produces no output and
                // ends in the hint message.
                ItemStack gem = GemService.extractFirstAffix(held);
                if (!gem.isEmpty()) outputs.add(gem);
            }
            if (!outputs.isEmpty()) {
                for (ItemStack out : outputs) {
                    if (!player.getInventory().add(out)) player.drop(out, false);
                }
                player.level().playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE,
                        SoundSource.BLOCKS, 1.0f, 1.0f);
                player.displayClientMessage(Component.literal("§dCreated §f" + outputs.size()
                        + " §dNorlevan gem(s). Vanilla enchanting is disabled."), true);
                AchievementService.complete(player, AchievementDef.CRAFT_GEM);
            } else {
                player.displayClientMessage(Component.literal("§7Use lapis or magical loot here to create a Norlevan gem."), true);
            }
            // Canceled even when nothing was made, which keeps the vanilla enchanting screen shut.
            event.setCanceled(true);
            return;
        }

        if (clickedAnvil) {
            ItemStack offhand = player.getOffhandItem();
            GemSockets sockets = GemService.sockets(held);
            // An empty offhand is required so a gem held there for socketing never triggers
            // extraction by mistake.
            if (player.isCrouching() && !sockets.gems().isEmpty() && offhand.isEmpty()) {
                int extracted = 0;
                for (GemData gem : sockets.gems()) {
                    // Every extracted gem comes back as RARE, whatever rarity it was socketed
                    // with.
                    ItemStack out = GemService.createGem(gem, Rarity.RARE);
                    if (!player.getInventory().add(out)) player.drop(out, false);
                    extracted++;
                }
                // Removing the whole socket component clears all gems at once, after each has been
                // given out.
                held.remove(ModComponents.GEM_SOCKETS.get());
                player.level().playSound(null, player.blockPosition(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.8f, 0.8f);
                player.displayClientMessage(Component.literal("§bExtracted §f" + extracted + " §bgem(s) from §f"
                        + held.getHoverName().getString() + "§b."), true);
                AchievementService.complete(player, AchievementDef.EXTRACT_GEM);
                event.setCanceled(true);
                return;
            }

            GemData gem = GemService.gemData(offhand);
            // When insert refuses, the offhand gem is kept and the click falls through to repair
            // below.
            if (gem != null && GemService.insert(held, gem)) {
                // read the name first: shrinking the last gem empties the stack
                String gemName = offhand.getHoverName().getString();
                offhand.shrink(1);
                player.level().playSound(null, player.blockPosition(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.8f, 1.0f);
                player.displayClientMessage(Component.literal("§aSocketed §f" + gemName
                        + "§a into §f" + held.getHoverName().getString() + "§a."), true);
                AchievementService.complete(player, AchievementDef.SOCKET_GEM);
                event.setCanceled(true);
                return;
            }
        }

        // Reached by an anvil click that did no gem action, or by any smithing-table click.
        if (!held.isDamageableItem() || held.getDamageValue() <= 0) {
            player.displayClientMessage(Component.literal("§7Hold a damaged tool or weapon to repair it."), true);
            event.setCanceled(true);
            return;
        }

        Item material = repairMaterial(held);
        if (material == null) {
            player.displayClientMessage(Component.literal("§cThis item has no supported repair material."), true);
            event.setCanceled(true);
            return;
        }

        int heldSlot = player.getInventory().selected;
        int materialSlot = -1;
        // The scan covers the whole inventory container, including armor and offhand, and takes
        // the first match; the held slot is skipped.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (i == heldSlot) continue;
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(material)) {
                materialSlot = i;
                break;
            }
        }
        if (materialSlot < 0) {
            player.displayClientMessage(Component.literal("§cYou need one §f"
                    + material.getDescription().getString() + "§c to repair this item."), true);
            event.setCanceled(true);
            return;
        }

        // One unit of material fully restores durability, however worn the item is.
        player.getInventory().getItem(materialSlot).shrink(1);
        held.setDamageValue(0);
        player.displayClientMessage(Component.literal("§aRepaired §f" + held.getHoverName().getString()
                + "§a using one §f" + material.getDescription().getString() + "§a."), true);
        if (held.is(Items.CROSSBOW)) AchievementService.complete(player, AchievementDef.REPAIR_CROSSBOW);
        event.setCanceled(true);
    }

    private static Item repairMaterial(ItemStack stack) {
        Item item = stack.getItem();
        // Checked before the vanilla lists, so every battle weapon repairs with iron.
        if (item instanceof BattleWeaponItem) return Items.IRON_INGOT;
        if (isAny(item, Items.STONE_SWORD, Items.STONE_PICKAXE, Items.STONE_AXE, Items.STONE_SHOVEL, Items.STONE_HOE)) return Items.COBBLESTONE;
        if (isAny(item, Items.GOLDEN_SWORD, Items.GOLDEN_PICKAXE, Items.GOLDEN_AXE, Items.GOLDEN_SHOVEL, Items.GOLDEN_HOE,
                Items.GOLDEN_HELMET, Items.GOLDEN_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.GOLDEN_BOOTS)) return Items.GOLD_INGOT;
        if (isAny(item, Items.IRON_SWORD, Items.IRON_PICKAXE, Items.IRON_AXE, Items.IRON_SHOVEL, Items.IRON_HOE,
                Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS,
                Items.SHIELD, Items.SHEARS, Items.FLINT_AND_STEEL, Items.CROSSBOW)) return Items.IRON_INGOT;
        if (isAny(item, Items.DIAMOND_SWORD, Items.DIAMOND_PICKAXE, Items.DIAMOND_AXE, Items.DIAMOND_SHOVEL, Items.DIAMOND_HOE,
                Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS)) return Items.DIAMOND;
        if (isAny(item, Items.NETHERITE_SWORD, Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE, Items.NETHERITE_SHOVEL, Items.NETHERITE_HOE,
                Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS)) return Items.NETHERITE_INGOT;
        // Any item missing from these lists, such as a wooden sword, gets null and the repair is
        // refused.
        return null;
    }

    private static boolean isAny(Item item, Item... values) {
        // Compares by reference, which works because each vanilla item is a single registered
        // instance.
        for (Item value : values) if (item == value) return true;
        return false;
    }

    private RepairStation() {}
}

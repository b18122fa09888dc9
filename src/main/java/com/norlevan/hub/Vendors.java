/*
 * Spawns the hub's vendor villagers and serves their trades and dialogue. Each spawn method goes
 * through spawnBase, which creates a frozen, invulnerable, persistent level-5 villager and tags it
 * with a vendor type string, then installs that type's offer list. onInteract reads the tag on
 * right-click: the rumor keeper swaps a held book for coins and lore, a sneaking click on the
 * tavern keeper sells the held item, and any other click cancels vanilla trading and sends an
 * OpenNpcPayload to the client. The client's reply reaches handleNpcAction, which rebuilds the
 * offers for that player and opens the merchant menu. canTrade's quest gate is checked in all
 * three places.
 */
package com.norlevan.hub;

import com.norlevan.item.HowToPlayBook;
import com.norlevan.item.LoreBook;
import com.norlevan.loot.LootFactory;
import com.norlevan.net.NpcActionPayload;
import com.norlevan.net.OpenNpcPayload;
import com.norlevan.progress.ProgressEvents;
import com.norlevan.quest.QuestDef;
import com.norlevan.quest.QuestService;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Hub villager vendors. Each is a {@link Villager} with our own buy/sell {@link MerchantOffers},
 * tagged in its persistent data with {@link #TAG_VENDOR}. Right-clicking one is intercepted and
 * opens a custom NPC dialogue; the trade action then refreshes the offers and opens the vanilla
 * merchant menu.
 */
@EventBusSubscriber(modid = "norlevan")
public final class Vendors {

    /**
     * Persistent-data key holding the vendor type string. A villager without it, or with an empty
     * value, is not a vendor, and both onInteract and handleNpcAction leave it alone.
     */
    public static final String TAG_VENDOR = "norlevan_vendor";

    /**
     * Type ids stored under TAG_VENDOR. They select the offer builder in handleNpcAction, the
     * quest gate in canTrade and the greeting, and they are sent to the client. Renaming one
     * leaves already-spawned villagers with a stored string that no longer matches, so their trade
     * request falls to the null default and does nothing.
     */
    public static final String TYPE_BLACKSMITH = "blacksmith";
    public static final String TYPE_MASTER_BLACKSMITH = "master_blacksmith";
    public static final String TYPE_ALCHEMIST = "alchemist";
    public static final String TYPE_CARTOGRAPHER = "cartographer";
    public static final String TYPE_RUMOR_KEEPER = "rumor_keeper";
    public static final String TYPE_STABLEHAND = "stablehand";
    public static final String TYPE_TAVERN = "tavern";
    public static final String TYPE_MAGE = "mage";

    /**
     * Returns without applying offers when spawnBase could not create the villager. The random
     * source only feeds the two loot rolls in the blacksmith's list.
     */
    public static void spawnBlacksmith(ServerLevel level, BlockPos pos, RandomSource random) {
        Villager smith = spawnBase(level, pos, "§6Garrick Ironhand", VillagerProfession.WEAPONSMITH,
                TYPE_BLACKSMITH);
        if (smith != null) applyOffers(smith, blacksmithOffers(random));
    }

    public static void spawnMasterBlacksmith(ServerLevel level, BlockPos pos, RandomSource random) {
        Villager smith = spawnBase(level, pos, "§5Master Blacksmith", VillagerProfession.WEAPONSMITH,
                TYPE_MASTER_BLACKSMITH);
        if (smith != null) {
            // Prices are fixed from the level's current HIGHEST_DUNGEON_DEFEATED value.
            // handleNpcAction reads the value again on every trade, so later progress shows up
            // then.
            int highest = level.getData(ModAttachments.HIGHEST_DUNGEON_DEFEATED);
            applyOffers(smith, masterBlacksmithOffers(random, highest));
        }
    }

    public static void spawnAlchemist(ServerLevel level, BlockPos pos, RandomSource random) {
        Villager alchemist = spawnBase(level, pos, "§dSister Veyra", VillagerProfession.CLERIC,
                TYPE_ALCHEMIST);
        if (alchemist != null) applyOffers(alchemist, alchemistOffers());
    }

    public static void spawnCartographer(ServerLevel level, BlockPos pos, RandomSource random) {
        Villager carto = spawnBase(level, pos, "§bOrrin Mapwright", VillagerProfession.CARTOGRAPHER,
                TYPE_CARTOGRAPHER);
        if (carto != null) applyOffers(carto, cartographerOffers());
    }

    public static void spawnRumorKeeper(ServerLevel level, BlockPos pos, RandomSource random) {
        Villager marcus = spawnBase(level, pos, "§5Marcus the Librarian", VillagerProfession.LIBRARIAN,
                TYPE_RUMOR_KEEPER);
        if (marcus != null) applyOffers(marcus, rumorOffers());
    }

    public static void spawnStablehand(ServerLevel level, BlockPos pos, RandomSource random) {
        Villager stablehand = spawnBase(level, pos, "§6Stablehand", VillagerProfession.LEATHERWORKER,
                TYPE_STABLEHAND);
        // A null player gives the base list only. The spawn-egg offers appear only when the list
        // is rebuilt for a player who has finished the log-haul quest.
        if (stablehand != null) applyOffers(stablehand, stableOffers(level, null));
    }

    public static void spawnTavernKeeper(ServerLevel level, BlockPos pos, RandomSource random) {
        Villager keeper = spawnBase(level, pos, "§6Mara the Tavern Keeper", VillagerProfession.FARMER,
                TYPE_TAVERN);
        // With a null player tavernOffers returns an empty list, so the keeper has no trades until
        // handleNpcAction rebuilds them for a qualifying player.
        if (keeper != null) applyOffers(keeper, tavernOffers(level, null));
    }

    public static void spawnMage(ServerLevel level, BlockPos pos, RandomSource random) {
        Villager mage = spawnBase(level, pos, "§bMagister Elian", VillagerProfession.CLERIC,
                TYPE_MAGE);
        if (mage != null) applyOffers(mage, mageOffers(random));
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // Only server-side players are handled, so the client-side copy of the event does nothing
        // here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The interact event fires once per hand. Acting only on the main hand keeps one click
        // from being handled twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getTarget() instanceof Villager villager)) return;
        String type = villager.getPersistentData().getString(TAG_VENDOR);
        // Untagged villagers fall through to normal vanilla behaviour.
        if (type == null || type.isEmpty()) return;
        ServerLevel level = (ServerLevel) villager.level();

        // Marcus has a special interaction: trade a book for gold, XP and a lore book instead of the normal dialogue.
        if (TYPE_RUMOR_KEEPER.equals(type) && isBook(player.getMainHandItem())) {
            // This is the live held stack, so shrinking it removes the book from the player's
            // hand.
            ItemStack book = player.getMainHandItem();
            // One book is consumed per click. The player gets 5 coins and a lore book, and either
            // is dropped at the player's feet if the inventory is full.
            book.shrink(1);
            int gold = 5;
            ItemStack coins = new ItemStack(ModItems.GOLD_COIN.get(), gold);
            if (!player.getInventory().add(coins)) player.drop(coins, false);
            // LoreBook.create receives the player entity's age in seconds (tickCount / 20).
            ItemStack loreBook = LoreBook.create(player.tickCount / 20);
            if (!player.getInventory().add(loreBook)) player.drop(loreBook, false);
            // XP is three times the coin count, so 5 coins give 15 XP. The chat message repeats
            // the same product.
            ProgressEvents.grantXp(player, gold * 3);
            player.displayClientMessage(
                    net.minecraft.network.chat.Component.literal("§5Marcus studies the book, then returns a volume of lore. §6+" + gold + " gold §b+" + gold * 3 + " XP"),
                    false);
            // Cancelling keeps vanilla from also opening its trade screen after the book exchange.
            event.setCanceled(true);
            return;
        }

        // A sneaking click on the tavern keeper skips the dialogue and sells one of the held item
        // directly.
        if (TYPE_TAVERN.equals(type) && player.isShiftKeyDown()) {
            if (!canTrade(player, villager)) {
                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§6Mara says: §7Bring the tavern supplies before selling here."), true);
                event.setCanceled(true);
                return;
            }
            // The event is cancelled only when a sale happened. After a refusal (empty hand or
            // coins) it stays uncancelled and the default interaction runs.
            if (sellHeldItemToTavern(player)) {
                event.setCanceled(true);
            }
            return;
        }

        // Every other vendor click replaces the vanilla trade screen with the custom dialogue.
        event.setCanceled(true);
        sendInteraction(player, villager);
    }

    public static void handleNpcAction(ServerPlayer player, NpcActionPayload payload) {
        // The entity id comes from the client, so the target is checked to be a villager within 6
        // blocks (36 is 6 squared) before anything happens.
        Entity raw = player.level().getEntity(payload.entityId());
        if (!(raw instanceof Villager villager)) return;
        if (player.distanceToSqr(villager) > 36) return;

        // The mayor flag is checked before the vendor tag. For the mayor only the QUESTS action
        // does anything; every other action is ignored.
        if (villager.getPersistentData().getBoolean("norlevan_mayor")) {
            if (payload.action() == NpcActionPayload.QUESTS) {
                QuestService.openBoard(player);
            }
            return;
        }

        String type = villager.getPersistentData().getString(TAG_VENDOR);
        if (type == null || type.isEmpty()) return;

        // TRADE is the only vendor action handled here; any other action value does nothing.
        if (payload.action() == NpcActionPayload.TRADE) {
            // The gate is checked again on the server, because the trade button the client shows
            // reflects canTrade at the moment the dialogue was opened.
            if (!canTrade(player, villager)) {
                player.displayClientMessage(Component.literal("§7That service is not available to you yet."), true);
                return;
            }
            RandomSource random = villager.level().getRandom();
            ServerLevel level = (ServerLevel) villager.level();
            // Offers are rebuilt on every trade request. Loot offers re-roll, use counts start
            // fresh, and the stablehand and tavern lists reflect this player's quests. An unknown
            // type yields null and the menu never opens.
            MerchantOffers offers = switch (type) {
                case TYPE_BLACKSMITH -> blacksmithOffers(random);
                case TYPE_MASTER_BLACKSMITH -> masterBlacksmithOffers(random, level.getData(ModAttachments.HIGHEST_DUNGEON_DEFEATED));
                case TYPE_ALCHEMIST -> alchemistOffers();
                case TYPE_CARTOGRAPHER -> cartographerOffers();
                case TYPE_RUMOR_KEEPER -> rumorOffers();
                case TYPE_STABLEHAND -> stableOffers(level, player);
                case TYPE_TAVERN -> tavernOffers(level, player);
                case TYPE_MAGE -> mageOffers(random);
                default -> null;
            };
            if (offers == null) return;
            applyOffers(villager, offers);
            // The villager itself is the merchant behind the menu, so trades consume the offers
            // just installed on it.
            player.openMenu(new SimpleMenuProvider(
                    (containerId, inventory, ignored) -> new MerchantMenu(containerId, inventory, villager),
                    villager.getDisplayName()));
        }
    }

    /**
     * Quest gate per vendor type. Stablehand, mage and tavern each need one completed quest; every
     * other type, and an untagged villager, passes.
     */
    public static boolean canTrade(ServerPlayer player, Villager villager) {
        String type = villager.getPersistentData().getString(TAG_VENDOR);
        return switch (type) {
            case TYPE_STABLEHAND -> completed(player, QuestDef.LOG_HAUL);
            case TYPE_MAGE -> completed(player, QuestDef.MAGE_TOWER);
            case TYPE_TAVERN -> completed(player, QuestDef.TAVERN_SUPPLIES);
            default -> true;
        };
    }

    private static void sendInteraction(ServerPlayer player, Villager villager) {
        String type = villager.getPersistentData().getString(TAG_VENDOR);
        // Bundles id, type, display name, greeting and the canTrade result, so the client can show
        // or hide its trade option without asking again.
        PacketDistributor.sendToPlayer(player, new OpenNpcPayload(
                villager.getId(), type, villager.getDisplayName().getString(), greeting(type), false, canTrade(player, villager)));
    }

    /**
     * The master blacksmith has no case of its own and gets the default line.
     */
    private static String greeting(String type) {
        return switch (type) {
            case TYPE_BLACKSMITH -> "Steel, leather, and a fair price. What do you need?";
            case TYPE_ALCHEMIST -> "Careful with those bottles. Some remedies bite back.";
            case TYPE_CARTOGRAPHER -> "The map shows the road. The blank spaces show the danger.";
            case TYPE_RUMOR_KEEPER -> "Bring me a book and I may trade you a story.";
            case TYPE_STABLEHAND -> "The horses are restless. Better stalls mean better journeys.";
            case TYPE_TAVERN -> "A warm room waits for those who help keep it supplied.";
            case TYPE_MAGE -> "The tower is listening. Whether it answers is another matter.";
            default -> "What can I do for you?";
        };
    }

    /**
     * Replaces the villager's whole offer list rather than merging, and resets its trading XP to 0
     * each time.
     */
    private static void applyOffers(Villager villager, MerchantOffers offers) {
        villager.setOffers(offers);
        villager.setVillagerXp(0);
    }

    /**
     * The list is built fresh on each call. Buy entries cost gold coins; sell entries take the
     * player's items and pay coins.
     */
    private static MerchantOffers blacksmithOffers(RandomSource random) {
        Item coin = ModItems.GOLD_COIN.get();
        MerchantOffers offers = new MerchantOffers();
        // Norlevan signature weapons
        offers.add(buy(coin, 25, stack(ModItems.WARDEN_BLADE.get()), 16));
        offers.add(buy(coin, 28, stack(ModItems.EMBER_STAFF.get()), 16));
        offers.add(buy(coin, 28, stack(ModItems.WARDEN_BOW.get()), 16));
        offers.add(buy(coin,  1, stack(Items.ARROW, 32), 96));
        offers.add(buy(coin, 12, stack(Items.SHIELD), 24));
        offers.add(buy(coin,  8, stack(Items.IRON_SWORD), 24));
        offers.add(buy(coin, 10, stack(Items.MACE), 24));
        offers.add(buy(coin, 10, stack(Items.IRON_CHESTPLATE), 16));
        // Rare loot
        offers.add(buy(coin, 35, LootFactory.roll(random, LootFactory.KillTier.ELITE), 8));
        offers.add(buy(coin, 55, LootFactory.roll(random, LootFactory.KillTier.BOSS), 4));
        // Sells (blacksmith buys equipment and materials)
        offers.add(sell(ModItems.WARDEN_BLADE.get(), 1, coin, 10, 64));
        offers.add(sell(ModItems.EMBER_STAFF.get(), 1, coin, 11, 64));
        offers.add(sell(ModItems.WARDEN_BOW.get(), 1, coin, 11, 64));
        offers.add(sell(Items.SHIELD, 1, coin, 4, 64));
        offers.add(sell(Items.IRON_SWORD, 1, coin, 3, 64));
        offers.add(sell(Items.MACE, 1, coin, 3, 64));
        offers.add(sell(Items.IRON_AXE, 1, coin, 3, 64));
        offers.add(sell(Items.IRON_PICKAXE, 1, coin, 3, 64));
        offers.add(sell(Items.IRON_SHOVEL, 1, coin, 2, 64));
        offers.add(sell(Items.IRON_HOE, 1, coin, 2, 64));
        offers.add(sell(Items.BOW, 1, coin, 2, 64));
        offers.add(sell(Items.CROSSBOW, 1, coin, 3, 64));
        offers.add(sell(Items.IRON_HELMET, 1, coin, 3, 64));
        offers.add(sell(Items.IRON_CHESTPLATE, 1, coin, 5, 64));
        offers.add(sell(Items.IRON_LEGGINGS, 1, coin, 4, 64));
        offers.add(sell(Items.IRON_BOOTS, 1, coin, 2, 64));
        offers.add(sell(Items.GOLDEN_SWORD, 1, coin, 2, 64));
        offers.add(sell(Items.DIAMOND_SWORD, 1, coin, 12, 32));
        offers.add(sell(Items.MACE, 1, coin, 14, 32));
        offers.add(sell(Items.DIAMOND, 1, coin, 8, 64));
        offers.add(sell(Items.IRON_INGOT, 4, coin, 2, 96));
        offers.add(sell(Items.GOLD_INGOT, 2, coin, 3, 96));
        offers.add(sell(Items.COPPER_INGOT, 8, coin, 1, 96));
        offers.add(sell(Items.LEATHER, 8, coin, 1, 96));
        offers.add(sell(Items.BONE, 12, coin, 1, 96));
        offers.add(sell(Items.ROTTEN_FLESH, 16, coin, 1, 96));
        offers.add(sell(Items.STRING, 12, coin, 1, 96));
        offers.add(sell(Items.ARROW, 32, coin, 1, 96));
        offers.add(sell(Items.GUNPOWDER, 8, coin, 2, 64));
        offers.add(sell(Items.ENDER_PEARL, 1, coin, 4, 32));
        return offers;
    }

    /**
     * Prices scale with the highest dungeon defeated. At 0 they are the base numbers; at 2 the
     * elite roll costs 55, the boss roll 85, two diamonds 36 and netherite scrap 50, while selling
     * two diamonds pays 12 and one scrap pays 18.
     */
    private static MerchantOffers masterBlacksmithOffers(RandomSource random, int highestDungeon) {
        MerchantOffers offers = new MerchantOffers();
        Item coin = ModItems.GOLD_COIN.get();
        offers.add(buy(coin, 35 + highestDungeon * 10, LootFactory.roll(random, LootFactory.KillTier.ELITE), 8));
        offers.add(buy(coin, 55 + highestDungeon * 15, LootFactory.roll(random, LootFactory.KillTier.BOSS), 4));
        offers.add(buy(coin, 20 + highestDungeon * 8, stack(Items.DIAMOND, 2), 16));
        offers.add(buy(coin, 30 + highestDungeon * 10, stack(Items.NETHERITE_SCRAP), 8));
        offers.add(sell(ModItems.WARDEN_BLADE.get(), 1, coin, 10, 64));
        offers.add(sell(ModItems.EMBER_STAFF.get(), 1, coin, 11, 64));
        offers.add(sell(ModItems.WARDEN_BOW.get(), 1, coin, 11, 64));
        offers.add(sell(Items.IRON_SWORD, 1, coin, 3, 64));
        offers.add(sell(Items.IRON_HELMET, 1, coin, 3, 64));
        offers.add(sell(Items.IRON_CHESTPLATE, 1, coin, 5, 64));
        offers.add(sell(Items.IRON_LEGGINGS, 1, coin, 4, 64));
        offers.add(sell(Items.IRON_BOOTS, 1, coin, 2, 64));
        offers.add(sell(Items.DIAMOND, 2, coin, 8 + highestDungeon*2, 64));
        offers.add(sell(Items.NETHERITE_SCRAP, 1, coin, 12 + highestDungeon*3, 32));
        return offers;
    }

    /**
     * Sell entries come first and buy entries after. Both use the same buy and sell helpers, so
     * the player trades in coins either way.
     */
    private static MerchantOffers alchemistOffers() {
        Item coin = ModItems.GOLD_COIN.get();
        MerchantOffers offers = new MerchantOffers();
        // Sells potions and supplies
        offers.add(sell(ModItems.HEALTH_POTION.get(), 1, coin, 1, 96));
        offers.add(sell(ModItems.MANA_POTION.get(), 1, coin, 1, 96));
        offers.add(sell(Items.BREAD, 8, coin, 1, 96));
        offers.add(sell(Items.COOKED_BEEF, 4, coin, 1, 96));
        offers.add(sell(Items.APPLE, 8, coin, 1, 96));
        offers.add(sell(Items.SPIDER_EYE, 4, coin, 1, 96));
        offers.add(sell(Items.GLOWSTONE_DUST, 4, coin, 2, 96));
        offers.add(sell(Items.REDSTONE, 8, coin, 1, 96));
        offers.add(sell(Items.GUNPOWDER, 4, coin, 1, 96));
        offers.add(sell(Items.BLAZE_POWDER, 2, coin, 3, 64));
        offers.add(sell(Items.GHAST_TEAR, 1, coin, 6, 32));
        offers.add(sell(Items.GLASS_BOTTLE, 8, coin, 1, 96));
        offers.add(sell(Items.SUGAR, 8, coin, 1, 96));
        offers.add(sell(Items.NETHER_WART, 4, coin, 2, 96));
        offers.add(sell(Items.LEATHER, 8, coin, 1, 96));
        offers.add(sell(Items.ROTTEN_FLESH, 16, coin, 1, 96));
        // Buys supplies
        offers.add(buy(coin, 3, stack(ModItems.HEALTH_POTION.get(), 2), 64));
        offers.add(buy(coin, 4, stack(ModItems.MANA_POTION.get(), 2), 64));
        offers.add(buy(coin, 8, stack(ModItems.HEALTH_POTION.get(), 5), 32));
        offers.add(buy(coin, 10, stack(ModItems.MANA_POTION.get(), 5), 32));
        offers.add(buy(coin, 4, stack(Items.BREAD, 8), 40));
        offers.add(buy(coin, 6, stack(Items.COOKED_BEEF, 8), 32));
        offers.add(buy(coin, 5, stack(Items.GOLDEN_APPLE), 16));
        return offers;
    }

    /**
     * Selling a paper stack, books or feathers gives one coin per batch. The buy side offers
     * portal scrolls in bundles of 2 or 5 at a small discount for the larger bundle.
     */
    private static MerchantOffers cartographerOffers() {
        Item coin = ModItems.GOLD_COIN.get();
        MerchantOffers offers = new MerchantOffers();
        // Sells map supplies
        offers.add(sell(ModItems.TOWN_PORTAL_SCROLL.get(), 1, coin, 1, 64));
        offers.add(sell(Items.MAP, 1, coin, 1, 32));
        offers.add(sell(ModItems.DUNGEON_COMPASS.get(), 1, coin, 5, 24));
        offers.add(sell(Items.PAPER, 8, coin, 1, 96));
        offers.add(sell(Items.BOOK, 2, coin, 1, 64));
        offers.add(sell(Items.INK_SAC, 4, coin, 1, 96));
        offers.add(sell(Items.FEATHER, 8, coin, 1, 96));
        // Buys travel items
        offers.add(buy(coin, 4, stack(ModItems.TOWN_PORTAL_SCROLL.get(), 2), 48));
        offers.add(buy(coin, 10, stack(ModItems.TOWN_PORTAL_SCROLL.get(), 5), 24));
        offers.add(buy(coin, 1, stack(Items.MAP), 16));
        offers.add(buy(coin, 15, stack(ModItems.DUNGEON_COMPASS.get()), 8));
        // A fresh guide book is created on each rebuild, and buy copies it into the offer.
        offers.add(buy(coin, 1, HowToPlayBook.create(), 64));
        return offers;
    }

    /**
     * No book offers appear in this list. Book exchange happens only through the held-book click
     * in onInteract.
     */
    private static MerchantOffers rumorOffers() {
        Item coin = ModItems.GOLD_COIN.get();
        MerchantOffers offers = new MerchantOffers();
        offers.add(buy(coin, 1, stack(Items.BREAD, 8), 96));
        offers.add(buy(coin, 2, stack(Items.COOKED_BEEF, 8), 96));
        offers.add(buy(coin, 2, stack(Items.COOKED_COD, 8), 96));
        offers.add(buy(coin, 3, stack(Items.GOLDEN_CARROT, 4), 64));
        offers.add(buy(coin, 2, stack(Items.PUMPKIN_PIE, 4), 64));
        offers.add(buy(coin, 4, stack(Items.CAKE), 16));
        offers.add(buy(coin, 4, stack(Items.ENDER_PEARL), 32));
        offers.add(buy(coin, 5, stack(Items.NAME_TAG), 16));
        offers.add(buy(coin, 3, stack(Items.LEAD, 2), 32));
        offers.add(sell(Items.ROTTEN_FLESH, 8, coin, 1, 96));
        offers.add(sell(Items.SPIDER_EYE, 4, coin, 2, 96));
        offers.add(sell(Items.RABBIT_FOOT, 1, coin, 4, 32));
        offers.add(sell(Items.PHANTOM_MEMBRANE, 2, coin, 4, 32));
        offers.add(sell(Items.NAUTILUS_SHELL, 1, coin, 5, 32));
        offers.add(sell(Items.ENDER_EYE, 1, coin, 6, 32));
        offers.add(sell(Items.ECHO_SHARD, 1, coin, 10, 16));
        return offers;
    }

    /**
     * The base offers are always present. The two spawn-egg offers are added only for a non-null
     * player who has finished the log-haul quest, so the list built at spawn never has them.
     */
    private static MerchantOffers stableOffers(ServerLevel level, @Nullable ServerPlayer player) {
        Item coin = ModItems.GOLD_COIN.get();
        MerchantOffers offers = new MerchantOffers();
        offers.add(buy(coin, 12, stack(Items.SADDLE), 16));
        offers.add(buy(coin, 8, stack(ModItems.HORSE_WHISTLE.get()), 8));
        offers.add(buy(coin, 4, stack(Items.LEAD, 2), 32));
        offers.add(buy(coin, 1, stack(Items.WHEAT, 16), 96));
        offers.add(buy(coin, 2, stack(Items.APPLE, 8), 64));
        offers.add(buy(coin, 3, stack(Items.GOLDEN_CARROT, 4), 48));
        offers.add(buy(coin, 2, stack(Items.HAY_BLOCK, 4), 64));
        if (player != null && completed(player, QuestDef.LOG_HAUL)) {
            offers.add(buy(coin, 20, stack(Items.HORSE_SPAWN_EGG), 8));
            offers.add(buy(coin, 24, stack(Items.DONKEY_SPAWN_EGG), 4));
        }
        return offers;
    }

    /**
     * Refuses an empty hand and gold coins themselves, so coins cannot be sold for coins. Returns
     * true only when an item was actually sold.
     */
    private static boolean sellHeldItemToTavern(ServerPlayer player) {
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty() || held.is(ModItems.GOLD_COIN.get())) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal("§7Mara buys almost anything, but not empty hands."), true);
            return false;
        }
        // The price is read before split(1) removes one item from the held stack. The price
        // depends on the item's properties, not on the stack size.
        int price = tavernBuyPrice(held);
        ItemStack sold = held.split(1);
        ItemStack payment = new ItemStack(ModItems.GOLD_COIN.get(), price);
        // Payment that does not fit in the inventory is dropped at the player's feet, so the item
        // is never taken without payment.
        if (!player.getInventory().add(payment)) player.drop(payment, false);
        player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                "§6Mara buys §f" + sold.getHoverName().getString() + " §7for §e" + price + " gold§7."), true);
        return true;
    }

    /**
     * Price is 1 plus 3 per rarity step above common, plus max(1, maxDamage / 80) for damageable
     * items, plus 3 per enchantment level. For example, a plain iron sword (common, 250
     * durability) gives 1 + 3 = 4 coins. Only the ENCHANTMENTS component is read, and the result
     * is clamped to 1..64.
     */
    private static int tavernBuyPrice(ItemStack stack) {
        int base = 1 + stack.getRarity().ordinal() * 3;
        if (stack.isDamageableItem()) base += Math.max(1, stack.getMaxDamage() / 80);
        ItemEnchantments enchants = stack.get(DataComponents.ENCHANTMENTS);
        if (enchants != null) {
            for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchants.entrySet()) {
                base += Math.max(1, entry.getIntValue()) * 3;
            }
        }
        return Math.min(64, Math.max(1, base));
    }

    private static MerchantOffers tavernOffers(ServerLevel level, @Nullable ServerPlayer player) {
        Item coin = ModItems.GOLD_COIN.get();
        MerchantOffers offers = new MerchantOffers();
        // An empty list is returned when there is no player or the tavern-supplies quest is not
        // finished, which is what the keeper holds after spawning.
        if (player == null || !completed(player, QuestDef.TAVERN_SUPPLIES)) return offers;
        offers.add(buy(coin, 1, stack(Items.BREAD, 8), 96));
        offers.add(buy(coin, 2, stack(Items.COOKED_BEEF, 8), 96));
        offers.add(buy(coin, 2, stack(Items.COOKED_PORKCHOP, 8), 96));
        offers.add(buy(coin, 2, stack(Items.COOKED_COD, 8), 96));
        offers.add(buy(coin, 2, stack(Items.PUMPKIN_PIE, 4), 64));
        offers.add(buy(coin, 2, stack(Items.MUSHROOM_STEW), 32));
        offers.add(buy(coin, 3, stack(Items.SUSPICIOUS_STEW), 16));
        offers.add(buy(coin, 3, stack(Items.HONEY_BOTTLE), 32));
        offers.add(buy(coin, 3, stack(ModItems.HEALTH_POTION.get(), 2), 64));
        offers.add(buy(coin, 4, stack(ModItems.MANA_POTION.get(), 2), 64));
        offers.add(sell(Items.WHEAT, 16, coin, 1, 96));
        offers.add(sell(Items.HONEYCOMB, 4, coin, 1, 64));
        offers.add(sell(Items.GLOW_BERRIES, 8, coin, 1, 64));
        offers.add(sell(Items.FERMENTED_SPIDER_EYE, 2, coin, 2, 32));
        return offers;
    }

    /**
     * True when the quest's id is in the completed set of the player's QUESTS attachment.
     */
    private static boolean completed(ServerPlayer player, com.norlevan.quest.QuestDef quest) {
        return player.getData(ModAttachments.QUESTS).completed.contains(quest.id());
    }

    /**
     * Sells spell items and materials, buys them back for less, and ends with one elite loot roll
     * that re-rolls on every rebuild.
     */
    private static MerchantOffers mageOffers(RandomSource random) {
        Item coin = ModItems.GOLD_COIN.get();
        MerchantOffers offers = new MerchantOffers();
        offers.add(buy(coin, 6, stack(ModItems.MANA_POTION.get(), 3), 64));
        offers.add(buy(coin, 12, stack(ModItems.MAGIC_GEM.get()), 32));
        offers.add(buy(coin, 18, stack(ModItems.FROST_WAND.get()), 12));
        offers.add(buy(coin, 24, stack(ModItems.VOID_WAND.get()), 8));
        offers.add(buy(coin, 30, stack(ModItems.RIFT_STAFF.get()), 6));
        offers.add(buy(coin, 8, stack(Items.AMETHYST_SHARD, 8), 32));
        offers.add(buy(coin, 10, stack(Items.LAPIS_LAZULI, 16), 48));
        offers.add(sell(ModItems.MAGIC_GEM.get(), 1, coin, 5, 64));
        offers.add(sell(ModItems.MANA_POTION.get(), 1, coin, 2, 64));
        offers.add(sell(ModItems.EMBER_STAFF.get(), 1, coin, 8, 32));
        offers.add(sell(ModItems.FROST_WAND.get(), 1, coin, 9, 32));
        offers.add(sell(ModItems.VOID_WAND.get(), 1, coin, 12, 32));
        offers.add(sell(ModItems.RIFT_STAFF.get(), 1, coin, 15, 32));
        offers.add(sell(Items.AMETHYST_SHARD, 8, coin, 3, 64));
        offers.add(sell(Items.LAPIS_LAZULI, 16, coin, 3, 64));
        offers.add(buy(coin, 4, LootFactory.roll(random, LootFactory.KillTier.ELITE), 16));
        return offers;
    }

    private static String tavernRumor(ServerPlayer player) {
        String[] rumors = {
                "the old mine has a room where the torches refuse to burn.",
                "a saddle is only useful if you remember the whistle.",
                "some travellers leave better loot when they are not chased.",
                "the crypt gate was built over water for a reason.",
                "ask Marcus about things that do not belong in a kitchen."
        };
        // The index is the player entity's age in seconds modulo 5, so a rumor holds for one
        // second and the five cycle every five seconds. For example, tickCount 130 gives 6, and 6
        // % 5 = 1, so the second entry is chosen.
        return rumors[(player.tickCount / 20) % rumors.length];
    }

    private static String rumor(ServerPlayer player) {
        String[] rumors = {
                "some doors only appear after the first gate is broken.",
                "the safest path through a dungeon is rarely the shortest.",
                "Marcus buys things the mayor pretends not to notice.",
                "the map remembers more than the compass tells you.",
                "a quiet room in the crypt is never truly empty."
        };
        // Same one-second rotation as tavernRumor, over a separate set of five rumors.
        return rumors[(player.tickCount / 20) % rumors.length];
    }

    private static boolean isBook(ItemStack stack) {
        // Only plain, written and knowledge books count; a book and quill or an enchanted book
        // does not match.
        return stack.is(Items.BOOK) || stack.is(Items.WRITTEN_BOOK) || stack.is(Items.KNOWLEDGE_BOOK);
    }

    /**
     * The player pays costCount of costItem and receives a copy of result, so offers never share
     * the stack passed in. Each trade gives the villager 2 XP, and a price multiplier of 0 keeps
     * demand from raising the price.
     */
    private static MerchantOffer buy(Item costItem, int costCount, ItemStack result, int maxUses) {
        return new MerchantOffer(new ItemCost(costItem, costCount), result.copy(), maxUses, 2, 0f);
    }

    /**
     * The player hands over giveCount of giveItem and receives goldOut coins; each trade gives the
     * villager 1 XP.
     */
    private static MerchantOffer sell(Item giveItem, int giveCount, Item coin, int goldOut, int maxUses) {
        return new MerchantOffer(new ItemCost(giveItem, giveCount), new ItemStack(coin, goldOut), maxUses, 1, 0f);
    }

    private static ItemStack stack(Item item) {
        return new ItemStack(item);
    }

    private static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    private static Villager spawnBase(ServerLevel level, BlockPos pos, String name,
                                      VillagerProfession profession, String vendorType) {
        // create can return null, and spawnBase passes that null on to its caller, which skips
        // applying offers.
        Villager villager = EntityType.VILLAGER.create(level);
        if (villager == null) return null;
        // The +0.5 offsets put the villager at the centre of the block.
        villager.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0f, 0f);
        villager.setVillagerData(villager.getVillagerData().setProfession(profession).setLevel(5));
        villager.setCustomName(Component.literal(name));
        villager.setCustomNameVisible(true);
        // With no AI the villager stays where it was placed. Invulnerability and the persistence
        // flag keep it from being killed or despawned.
        villager.setNoAi(true);
        villager.setInvulnerable(true);
        villager.setPersistenceRequired();
        // The tag is written before addFreshEntity, so the villager is already a vendor when it
        // enters the world.
        villager.getPersistentData().putString(TAG_VENDOR, vendorType);
        level.addFreshEntity(villager);
        return villager;
    }

    private Vendors() {}
}

/*
 * Exercises the hub town in the shared world through the HubGame helpers. It covers block
 * protection, NPC dialogue tabs, trading behind reach and quest gates, the mayor's quest board,
 * the quest log with its tracker, achievements, and the repair station's gem and repair actions.
 * Each test uses its own player, most of them made through hero, so they start with the kit and
 * the first quest. Some tests write straight to the server's QuestLog to skip prerequisites, while
 * client checks go through drawn strings and widget clicks. A tick follows each action so that
 * packets and synced state have arrived before the asserts.
 */
package com.norlevan.hub;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;

import com.norlevan.client.ClientAchievements;
import com.norlevan.client.MayorScreen;
import com.norlevan.client.NpcInteractionScreen;
import com.norlevan.client.QuestLogScreen;
import com.norlevan.client.QuestTrackerHud;
import com.norlevan.loot.AffixType;
import com.norlevan.loot.GemData;
import com.norlevan.loot.GemService;
import com.norlevan.loot.GemType;
import com.norlevan.loot.ItemAffixes;
import com.norlevan.loot.Rarity;
import com.norlevan.net.MayorActionPayload;
import com.norlevan.net.NpcActionPayload;
import com.norlevan.quest.AchievementDef;
import com.norlevan.quest.QuestDef;
import com.norlevan.quest.QuestLog;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModComponents;
import com.norlevan.registry.ModItems;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class HubTownTest extends HubGame {
    @Test
    void townBlocksCannotBeBrokenOrPlacedBySurvivalPlayersButOutsideAndByCreativeOrOperatorsTheyCan() {
        // Mason logs in without making a hero; the town protection applies to him anyway.
        ServerPlayer sp = game.login("Mason");
        BlockPos paving = origin.offset(3, 0, -6);
        // Breaking stone bricks in town fails, and the block is still there.
        assertFalse(sp.gameMode.destroyBlock(paving));
        assertTrue(world.getBlockState(paving).is(Blocks.STONE_BRICKS));
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COBBLESTONE, 4));
        // Placing on the paving is refused, and the stack keeps all 4 cobblestone.
        useOn(sp, paving);
        assertTrue(world.getBlockState(paving.above()).isAir());
        assertEquals(4, sp.getMainHandItem().getCount());

        // 40 blocks east of the origin, at y 63, placing works and breaking works, and one
        // cobblestone is used (4 → 3).
        BlockPos field = new BlockPos(origin.getX() + 40, 63, origin.getZ());
        useOn(sp, field);
        assertTrue(world.getBlockState(field.above()).is(Blocks.COBBLESTONE));
        assertEquals(3, sp.getMainHandItem().getCount());
        assertTrue(sp.gameMode.destroyBlock(field));
        assertTrue(world.getBlockState(field).isAir());

        // Permission level 2 is enough to break town blocks.
        sp.setPermissionLevel(2);
        assertTrue(sp.gameMode.destroyBlock(paving));
        sp.setPermissionLevel(0);
        // At level 0 again but in creative mode, breaking is allowed; the block east of the paving
        // is used because the paving itself was already broken.
        sp.setGameMode(GameType.CREATIVE);
        assertTrue(sp.gameMode.destroyBlock(paving.east()));
    }

    @Test
    void mayorAndVendorOpenTheDialogueWithTheirTabs() {
        ServerPlayer sp = hero("Talker");
        Villager mayor = npc("Mayor Aldric");
        sp.interactOn(mayor, InteractionHand.MAIN_HAND);
        game.tick(1);
        assertInstanceOf(NpcInteractionScreen.class, game.client.screen);
        assertTrue(drawn("Mayor Aldric"));
        assertTrue(drawn("QUESTS"));
        // The mayor's Talk tab works and his Trade tab cannot be clicked, since click returns
        // false for an inactive widget.
        assertTrue(click("Talk"));
        assertFalse(click("Trade"));
        assertTrue(click("Ask about the road"));
        assertTrue(drawn("empty as it looks."));

        // Moves the player to a fixed point near the blacksmith before talking to him.
        sp.teleportTo(world, -77.5, 65, 6.5, 0, 0);
        sp.interactOn(npc("Garrick"), InteractionHand.MAIN_HAND);
        game.tick(1);
        assertTrue(drawn("Garrick Ironhand"));
        assertTrue(drawn("This NPC has no tasks for you."));
        // The blacksmith has no tasks, so his Quests tab cannot be clicked, while Trade works.
        assertFalse(click("Quests"));
        assertTrue(click("Trade"));
        assertTrue(drawn("Steel, leather, and a fair price."));
    }

    @Test
    void tradesOpenWithinReachAndPastTheQuestGateAndMarcusAndMaraDealInHand() {
        ServerPlayer sp = hero("Trader");
        Item coin = ModItems.GOLD_COIN.get();
        Villager smith = npc("Garrick");
        // One block east and two south keeps the player within trading reach.
        sp.teleportTo(world, smith.getX() + 1, smith.getY(), smith.getZ() + 2, 0, 0);
        sp.interactOn(smith, InteractionHand.MAIN_HAND);
        game.tick(1);
        click("Trade");
        assertTrue(click("Open trades"));
        MerchantMenu menu = assertInstanceOf(MerchantMenu.class, sp.containerMenu);
        assertTrue(menu.getOffers().getFirst().getResult().is(ModItems.WARDEN_BLADE.get()));
        // The first offer sells a warden blade for 25 of its first cost item.
        assertEquals(25, menu.getOffers().getFirst().getCostA().getCount());
        sp.closeContainer();

        // Out of reach: the click reaches the server but nothing opens.
        sp.interactOn(smith, InteractionHand.MAIN_HAND);
        game.tick(1);
        click("Trade");
        // The player steps 7 blocks away after the dialogue is open, so reach is checked when Open
        // trades arrives at the server, not when the dialogue opens.
        sp.teleportTo(world, smith.getX() + 7, smith.getY(), smith.getZ(), 0, 0);
        assertTrue(click("Open trades"));
        assertFalse(sp.containerMenu instanceof MerchantMenu);

        // The stablehand is gated by Timber for the Stables.
        Villager stablehand = npc("Stablehand");
        sp.teleportTo(world, stablehand.getX() + 1, stablehand.getY(), stablehand.getZ(), 0, 0);
        sp.interactOn(stablehand, InteractionHand.MAIN_HAND);
        game.tick(1);
        // The stablehand's Trade tab is inactive before the gate quest is done.
        assertFalse(click("Trade"));
        // The TRADE payload is sent by hand to show that the server refuses as well, not only the
        // disabled button.
        PacketDistributor.sendToServer(new NpcActionPayload(NpcActionPayload.TRADE, stablehand.getId()));
        game.tick(1);
        assertEquals("§7That service is not available to you yet.", last(sp.actionBarMessages));
        assertFalse(sp.containerMenu instanceof MerchantMenu);
        QuestLog log = sp.getData(ModAttachments.QUESTS);
        // Marking LOG_HAUL complete directly in the server's log lifts the gate without playing
        // the quest.
        log.completed.add(QuestDef.LOG_HAUL.id());
        sp.interactOn(stablehand, InteractionHand.MAIN_HAND);
        game.tick(1);
        click("Trade");
        assertTrue(click("Open trades"));
        menu = assertInstanceOf(MerchantMenu.class, sp.containerMenu);
        assertTrue(menu.getOffers().stream().anyMatch(o -> o.getResult().is(Items.HORSE_SPAWN_EGG)));
        sp.closeContainer();

        // Marcus takes a book for coins, XP and a lore book.
        HubTown.unlockRumorHouse(world);
        Villager marcus = npc("Marcus");
        sp.teleportTo(world, marcus.getX() + 1, marcus.getY(), marcus.getZ(), 0, 0);
        // Slot 8 becomes the main hand, so the two books are put into that slot.
        sp.getInventory().selected = 8;
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOOK, 2));
        int xp = sp.getData(ModAttachments.PROGRESS).xp;
        int books = count(sp, Items.WRITTEN_BOOK);
        sp.interactOn(marcus, InteractionHand.MAIN_HAND);
        game.tick(1);
        assertEquals(1, sp.getMainHandItem().getCount());
        // 85 is the kit's 80 gold plus 5 from Marcus; one of the two books is taken and one
        // written book is added.
        assertEquals(85, count(sp, coin));
        assertEquals(xp + 15, sp.getData(ModAttachments.PROGRESS).xp);
        assertEquals(books + 1, count(sp, Items.WRITTEN_BOOK));
        assertTrue(last(sp.chatMessages).contains("Marcus studies the book"));

        // Mara buys the held item from a sneaking player.
        Villager mara = npc("Mara");
        sp.teleportTo(world, mara.getX() + 1, mara.getY(), mara.getZ(), 0, 0);
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        sp.setShiftKeyDown(true);
        sp.interactOn(mara, InteractionHand.MAIN_HAND);
        // The refusal comes straight from interactOn, before any tick, because the tavern supplies
        // quest is not done yet.
        assertEquals("§6Mara says: §7Bring the tavern supplies before selling here.", last(sp.actionBarMessages));
        log.completed.add(QuestDef.TAVERN_SUPPLIES.id());
        sp.interactOn(mara, InteractionHand.MAIN_HAND);
        game.tick(1);
        assertTrue(sp.getMainHandItem().isEmpty());
        // 89 = 85 + 4 gold paid for the iron sword, which leaves the hand empty.
        assertEquals(89, count(sp, coin));
        assertTrue(last(sp.actionBarMessages).endsWith("iron_sword §7for §e4 gold§7."));
    }

    @Test
    void mayorBoardAcceptsChecksAndTurnsInSlayAndFetchQuests() {
        ServerPlayer sp = hero("Citizen");
        openBoard(sp);
        assertInstanceOf(MayorScreen.class, game.client.screen);
        // A new hero starts with Find the Abandoned Mine active.
        assertTrue(drawn("ACTIVE: §fFind the Abandoned Mine"));
        assertTrue(clickBeside("Stone for the Walls", "Accept"));
        assertTrue(last(sp.chatMessages).startsWith("§6Quest accepted: §eStone for the Walls"));
        assertTrue(clickBeside("Cull the Dead", "Accept"));
        QuestLog log = sp.getData(ModAttachments.QUESTS);
        // The starting quest comes first, then each quest in the order accepted; the most recent
        // acceptance becomes the active quest.
        assertEquals(List.of("mine_rift", "stone_run", "zombie_cull"), log.accepted);
        assertEquals("zombie_cull", log.activeId);
        assertTrue(drawn("ACTIVE: §fCull the Dead  §8(0/10)"));

        // What the board never offers is still refused when a client asks for it.
        PacketDistributor.sendToServer(new MayorActionPayload(MayorActionPayload.ACCEPT, "no_such_quest"));
        // Neither an unknown id nor log_haul, which the board does not offer yet, is accepted; the
        // last message is the refusal for log_haul.
        PacketDistributor.sendToServer(new MayorActionPayload(MayorActionPayload.ACCEPT, "log_haul"));
        game.tick(1);
        assertEquals("§8That task is not available yet.", last(sp.actionBarMessages));
        // With 0 of 10 kills the Turn In button cannot be clicked, so the payload is sent by hand
        // to get the server's kill count message.
        assertFalse(click("Turn In"));
        PacketDistributor.sendToServer(new MayorActionPayload(MayorActionPayload.TURN_IN, ""));
        game.tick(1);
        assertEquals("§cNot enough kills yet. §7(0/10)", last(sp.actionBarMessages));

        // Goes 60 blocks east of the origin, outside town, so the zombies can be spawned and
        // killed.
        sp.teleportTo(world, origin.getX() + 60.5, 64, origin.getZ() + 0.5, 0, 0);
        for (int i = 0; i < 10; i++) kill(sp, EntityType.ZOMBIE);
        assertTrue(last(sp.chatMessages).startsWith("§aObjective met"));
        sp.teleportTo(world, origin.getX() + 0.5, origin.getY() + 1, origin.getZ() + 4.5, 0, 0);
        // A full inventory: the rewards are dropped at the player's feet.
        int coins = count(sp, ModItems.GOLD_COIN.get());
        // 64 × 36 coins fill every free main inventory slot, so the reward cannot fit and is
        // dropped as item entities near the player.
        sp.getInventory().add(new ItemStack(ModItems.GOLD_COIN.get(), 64 * 36));
        openBoard(sp);
        assertTrue(click("Turn In"));
        assertTrue(log.completed.contains("zombie_cull"));
        List<ItemStack> dropped = world.getEntitiesOfClass(ItemEntity.class, sp.getBoundingBox().inflate(2)).stream().map(ItemEntity::getItem).toList();
        // The gold reward is dropped as a single stack of 30, alongside an iron sword.
        assertTrue(dropped.stream().anyMatch(s -> s.is(ModItems.GOLD_COIN.get()) && s.getCount() == 30));
        assertTrue(dropped.stream().anyMatch(s -> s.is(Items.IRON_SWORD)));
        // Removes only the filler coins added above, bringing the count back to what it was
        // before.
        removeItems(sp, ModItems.GOLD_COIN.get(), count(sp, ModItems.GOLD_COIN.get()) - coins);
        assertTrue(sp.chatMessages.stream().anyMatch(m -> m.getString().equals("§6Reward: §e30 gold§7, §e55 Hero XP§7, items.")));

        // Select Stone for the Walls (as the quest log's row does), then the cobblestone run.
        PacketDistributor.sendToServer(new MayorActionPayload(MayorActionPayload.SELECT, "stone_run"));
        sp.getInventory().add(new ItemStack(Items.COBBLESTONE, 64));
        sp.getInventory().add(new ItemStack(Items.COBBLESTONE, 36));
        game.tick(1);
        openBoard(sp);
        assertTrue(drawn("(100/100)"));
        // Items dropped while the board is open: the turn-in counts again and takes nothing.
        removeItems(sp, Items.COBBLESTONE, 50);
        assertTrue(click("Turn In"));
        assertTrue(last(sp.actionBarMessages).startsWith("§cYou don't have enough items yet."));
        assertEquals(50, count(sp, Items.COBBLESTONE));
        sp.getInventory().add(new ItemStack(Items.COBBLESTONE, 50));
        coins = count(sp, ModItems.GOLD_COIN.get());
        int potions = count(sp, ModItems.HEALTH_POTION.get());
        assertTrue(click("Turn In"));
        // The full turn-in takes all 100 cobblestone and adds 25 gold and 2 health potions.
        assertEquals(0, count(sp, Items.COBBLESTONE));
        assertEquals(coins + 25, count(sp, ModItems.GOLD_COIN.get()));
        assertEquals(potions + 2, count(sp, ModItems.HEALTH_POTION.get()));
        assertEquals(Set.of("zombie_cull", "stone_run"), log.completed);
        // After these two turn-ins the story stage reads 2.
        assertEquals(2, log.storyStage);
        PacketDistributor.sendToServer(new MayorActionPayload(MayorActionPayload.ACCEPT, "stone_run"));
        game.tick(1);
        // A completed quest cannot be accepted a second time.
        assertEquals("§7You've already done that for the town.", last(sp.actionBarMessages));
    }

    @Test
    void questLogSelectsAbandonsTracksAndShowsItsTabsAndTheTrackerDrawsTheQuestAndMap() {
        ServerPlayer sp = hero("Scout");
        // The HUD tracker shows the starting quest at 0/1 as soon as the hero is made.
        assertTrue(game.client.renderFrame().containsAll(List.of("§6QUEST", "§fFind the Abandoned Mine", "§e0/1")));
        openBoard(sp);
        clickBeside("Stone for the Walls", "Accept");
        // Escape closes the board and L opens the quest log, each followed by a tick inside key.
        key(InputConstants.KEY_ESCAPE);
        key(InputConstants.KEY_L);
        assertInstanceOf(QuestLogScreen.class, game.client.screen);
        assertTrue(drawn("Find the Abandoned Mine"));
        clickText("Find the Abandoned Mine");
        QuestLog log = sp.getData(ModAttachments.QUESTS);
        assertEquals("mine_rift", log.activeId);
        // Selecting a row changes both the server's active quest and the client tracker.
        assertEquals("mine_rift", QuestTrackerHud.activeId());
        assertTrue(click("Abandon"));
        // Abandoning removes the active quest and leaves only stone_run.
        assertEquals(List.of("stone_run"), log.accepted);
        assertEquals("§7Quest abandoned: §8Find the Abandoned Mine", last(sp.actionBarMessages));
        key(InputConstants.KEY_ESCAPE);

        key(InputConstants.KEY_L);
        clickText("BOUNTIES");
        assertTrue(drawn("Bounties are handled by Warden Gunther."));
        clickText("ACHIEVEMENTS");
        assertTrue(drawn("DISCOVERIES"));
        clickText("QUESTS");
        assertTrue(click("Track Quest"));
        assertEquals("stone_run", log.activeId);
        // Track Quest sets the active quest and closes the log, so the HUD tracker is drawn
        // without a screen over it.
        assertNull(game.client.screen);
        List<String> hud = game.client.renderFrame();
        assertTrue(hud.containsAll(List.of("§6QUEST", "§fStone for the Walls", "§e0/100")));

        // Five accepted quests: the log draws four rows, and a click below the last one tracks nothing.
        openBoard(sp);
        // With stone_run and these four, five quests are accepted.
        assertTrue(clickBeside("Cull the Dead", "Accept"));
        assertTrue(clickBeside("Bone Collectors", "Accept"));
        assertTrue(clickBeside("Webs in the Dark", "Accept"));
        assertTrue(clickBeside("Night Watch", "Accept"));
        key(InputConstants.KEY_ESCAPE);
        key(InputConstants.KEY_L);
        clickText("Cull the Dead");
        assertEquals("zombie_cull", log.activeId);
        var lastRow = game.client.renderFrameGraphics().drawnStrings.stream()
                .filter(d -> d.text().contains("Webs in the Dark")).reduce((chat, screen) -> screen).orElseThrow();
        // A click 27 px below the last drawn row hits no row, so the active quest stays
        // zombie_cull.
        clickAt(lastRow.x() + 2, lastRow.y() + 2 + 27);
        assertEquals("zombie_cull", log.activeId);
    }

    @Test
    void achievementsCompleteOnTheirEventsSyncToTheClientAndShowInTheQuestLog() {
        ServerPlayer sp = hero("Achiever");
        useOn(sp, origin.offset(0, 1, 6));    // the starter chest
        useOn(sp, origin.offset(1, 1, 6));    // its crafting table
        useOn(sp, origin.offset(-21, 1, -9)); // the blacksmith's anvil
        useOn(sp, origin.offset(-14, 1, -19)); // the mage tower's enchanting table
        sp.getInventory().selected = 8;
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.EXPERIENCE_BOTTLE));
        sp.gameMode.useItem(sp, world, sp.getMainHandItem(), InteractionHand.MAIN_HAND);
        // Outside town, so the zombie can be spawned; the main hand is empty by then, and the kill
        // also earns no_weapon.
        sp.teleportTo(world, origin.getX() + 60.5, 64, origin.getZ() + 0.5, 0, 0);
        kill(sp, EntityType.ZOMBIE);
        game.tick(1);
        assertTrue(sp.getMainHandItem().isEmpty());
        assertTrue(sp.chatMessages.stream().anyMatch(m -> m.getString().equals("§6§lACHIEVEMENT §eFirst Blood")));
        // Seven ids: four for the stations touched, one for the bottle, and first_blood plus
        // no_weapon for the kill.
        Set<String> done = Set.of("chest_open", "craft_table", "craft_anvil", "craft_enchanting", "learning_bottle", "first_blood", "no_weapon");
        assertEquals(done, sp.getData(ModAttachments.QUESTS).achievements);
        // The client's set equals the server's, so achievements are synced.
        assertEquals(done, ClientAchievements.completed);

        key(InputConstants.KEY_L);
        clickText("ACHIEVEMENTS");
        // The header shows the 7 completed achievements over the total number of AchievementDef
        // values.
        assertTrue(drawn("DISCOVERIES  §f7/" + AchievementDef.values().length));
        clickText("First Blood");
        assertTrue(drawn("ACHIEVEMENT COMPLETE"));
        assertTrue(drawn("Defeat your first hostile creature."));
        key(InputConstants.KEY_ESCAPE);

        // The next login brings that player's own (empty) set to the client.
        game.login("Newcomer");
        // Two ticks let the newcomer's own empty set reach the client and replace the previous
        // player's.
        game.tick(2);
        assertTrue(ClientAchievements.completed.isEmpty());
    }

    @Test
    void makingAndSocketingAGemTurningInAFifthQuestAndTradingEarnTheirAchievements() {
        ServerPlayer sp = hero("Gemwright");
        sp.getInventory().selected = 8;
        // Two lapis used at the enchanting table make one magic gem.
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LAPIS_LAZULI, 2));
        useOn(sp, origin.offset(-14, 1, -19)); // the mage tower's enchanting table
        // One gem is split into the off hand and the sword is held in the main hand, so using the
        // anvil sockets that gem.
        sp.setItemInHand(InteractionHand.OFF_HAND, find(sp, ModItems.MAGIC_GEM.get()).split(1));
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        useOn(sp, origin.offset(-21, 1, -9));  // the blacksmith's anvil

        QuestLog log = sp.getData(ModAttachments.QUESTS);
        // Four quests are marked complete directly, so the stone_run turn-in below is the fifth
        // completed quest.
        log.completed.addAll(List.of("zombie_cull", "skeleton_hunt", "spider_clear", "iron_tithe"));
        openBoard(sp);
        clickBeside("Stone for the Walls", "Accept");
        sp.getInventory().add(new ItemStack(Items.COBBLESTONE, 64));
        sp.getInventory().add(new ItemStack(Items.COBBLESTONE, 36));
        game.tick(1);
        openBoard(sp);
        assertTrue(click("Turn In"));

        Villager cartographer = npc("Orrin");
        sp.teleportTo(world, cartographer.getX() + 1, cartographer.getY(), cartographer.getZ(), 0, 0);
        sp.interactOn(cartographer, InteractionHand.MAIN_HAND);
        game.tick(1);
        click("Trade");
        assertTrue(click("Open trades"));
        MerchantMenu menu = assertInstanceOf(MerchantMenu.class, sp.containerMenu);
        // Trades the offer whose result is the dungeon compass, found by its index in the offer
        // list.
        menu.trade(menu.getOffers().indexOf(menu.getOffers().stream()
                .filter(o -> o.getResult().is(ModItems.DUNGEON_COMPASS.get())).findFirst().orElseThrow()));
        sp.closeContainer();
        game.tick(1);

        assertTrue(log.achievements.containsAll(Set.of("craft_gem", "socket_gem", "mayor_quests", "villager_trade", "cartographer_trade")));
        assertEquals(log.achievements, ClientAchievements.completed);
        key(InputConstants.KEY_ESCAPE);
        key(InputConstants.KEY_L);
        clickText("ACHIEVEMENTS");
        // The number drawn has to equal the size of the server's achievement set, whatever extra
        // ones were earned.
        assertTrue(drawn("DISCOVERIES  §f" + log.achievements.size() + "/" + AchievementDef.values().length));
    }

    @Test
    void repairStationMakesSocketsExtractsGemsAndRepairsForOneUnitOfMaterial() {
        ServerPlayer sp = hero("Smith");
        // Enchanting table, anvil and smithing table of the town, at fixed offsets from the
        // origin.
        BlockPos table = origin.offset(-14, 1, -19), anvil = origin.offset(-21, 1, -9), smithing = origin.offset(-20, 1, -9);
        sp.getInventory().selected = 8;
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LAPIS_LAZULI, 2));
        useOn(sp, table);
        assertEquals(0, count(sp, Items.LAPIS_LAZULI));
        // Both lapis are used and make one mana gem of tier 1 with value 10.
        assertEquals(new GemData(GemType.MANA, 1, 10), GemService.gemData(find(sp, ModItems.MAGIC_GEM.get())));
        assertEquals("§dCreated §f1 §dNorlevan gem(s). Vanilla enchanting is disabled.", last(sp.actionBarMessages));

        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.set(ModComponents.AFFIXES.get(), new ItemAffixes(Rarity.RARE, List.of(
                new ItemAffixes.AffixInstance(AffixType.DAMAGE, 15), new ItemAffixes.AffixInstance(AffixType.HASTE, 10))));
        sp.setItemInHand(InteractionHand.MAIN_HAND, sword);
        // At the enchanting table the DAMAGE affix is taken off the sword and given back as a tier
        // 3 ruby of value 15; only HASTE stays on the sword.
        useOn(sp, table);
        // The hand is read again because the station may have put a different stack into it.
        sword = sp.getMainHandItem();
        assertEquals(List.of(new ItemAffixes.AffixInstance(AffixType.HASTE, 10)), sword.get(ModComponents.AFFIXES.get()).affixes());
        ItemStack ruby = sp.getInventory().items.stream()
                .filter(s -> new GemData(GemType.DAMAGE, 3, 15).equals(GemService.gemData(s))).findFirst().orElseThrow();
        assertEquals("§9Ruby Gem T3", ruby.getHoverName().getString());

        sp.setItemInHand(InteractionHand.OFF_HAND, ruby.split(1));
        useOn(sp, anvil);
        assertTrue(sp.getOffhandItem().isEmpty());
        // The ruby leaves the off hand and becomes the sword's only socketed gem.
        assertEquals(List.of(new GemData(GemType.DAMAGE, 3, 15)), GemService.sockets(sword).gems());

        sp.setShiftKeyDown(true);
        // Using the anvil while sneaking removes every socketed gem and the sockets component with
        // them, and the ruby goes back into the inventory.
        useOn(sp, anvil);
        sp.setShiftKeyDown(false);
        assertNull(sword.get(ModComponents.GEM_SOCKETS.get()));
        assertTrue(last(sp.actionBarMessages).startsWith("§bExtracted §f1 §bgem(s)"));
        assertTrue(sp.getInventory().items.stream().anyMatch(s -> new GemData(GemType.DAMAGE, 3, 15).equals(GemService.gemData(s))));

        useOn(sp, anvil);
        // An undamaged sword is refused at the anvil with a message.
        assertEquals("§7Hold a damaged tool or weapon to repair it.", last(sp.actionBarMessages));
        sword.setDamageValue(200);
        useOn(sp, smithing);
        assertTrue(last(sp.actionBarMessages).startsWith("§cYou need one"));
        // With 200 damage and no iron ingot, the smithing table refuses and the damage stays at
        // 200.
        assertEquals(200, sword.getDamageValue());
        sp.getInventory().add(new ItemStack(Items.IRON_INGOT, 3));
        useOn(sp, smithing);
        assertEquals(0, sword.getDamageValue());
        // One ingot of the three repairs the full 200 damage.
        assertEquals(2, count(sp, Items.IRON_INGOT));
        sword.setDamageValue(10);
        useOn(sp, anvil);
        assertEquals(0, sword.getDamageValue());
        // The anvil also charges one ingot even for a small repair of 10 damage.
        assertEquals(1, count(sp, Items.IRON_INGOT));
    }
}

/*
 * Uses four carried items the way a player does: each is put in the main hand and used through the
 * server game mode. The test then checks chat, the action bar, blocks, the quest HUD and the
 * client screen. The mine map test follows the whole path, from the distance hint to the lit
 * portal pad to the teleport screen and into the mine. The other tests cover the compass feeding
 * the HUD, potion timing against the mana cap, and the whistle's hide, cooldown and recall.
 */
package com.norlevan.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlevan.client.QuestTrackerHud;
import com.norlevan.client.TeleportGateScreen;
import com.norlevan.combat.CombatEngine;
import com.norlevan.combat.PlayerCombatData;
import com.norlevan.progress.ProgressEvents;
import com.norlevan.quest.QuestDef;
import com.norlevan.quest.QuestLog;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;

import host.Launcher;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mine map, the dungeon compass, the potions and the horse whistle, used as a player would. */
class FieldItemsTest {
    static Launcher game;
    static ServerLevel overworld;

    @BeforeAll
    static void boot() {
        game = Launcher.boot();
        overworld = game.server.overworld();
    }

    /**
     * Reuses the stack already in hand when it holds the same item, otherwise starts a new stack
     * of 3. Repeated uses therefore drain one stack, whose count the tests check.
     */
    static ItemStack use(ServerPlayer sp, Item item) {
        ItemStack stack = sp.getMainHandItem().is(item) ? sp.getMainHandItem() : new ItemStack(item, 3);
        sp.setItemInHand(InteractionHand.MAIN_HAND, stack);
        sp.gameMode.useItem(sp, sp.level(), stack, InteractionHand.MAIN_HAND);
        return stack;
    }

    static void standAt(ServerPlayer sp, double x, double y, double z) {
        sp.teleportTo(overworld, x, y, z, 0, 0);
    }

    @Test
    void theMineMapGivesTheWayThenOpensTheRiftIntoTheMine() {
        ServerPlayer sp = game.login("Mapper");
        game.tick(1);
        BlockPos mine = overworld.getData(ModAttachments.MINE_ENTRANCE);
        // Standing at mine.x - 98.5 puts the player on block mine.x - 99, so the map must report
        // 99 blocks east and leave the portal pad unlit.
        standAt(sp, mine.getX() - 98.5, mine.getY() + 1, mine.getZ() + 0.5);
        use(sp, ModItems.MINE_MAP.get());
        assertTrue(sp.chatMessages.getLast().getString().contains("gate is §f99 blocks east §7(§e" + mine.getX() + " " + mine.getY() + " " + mine.getZ()),
                sp.chatMessages.getLast().getString());
        assertTrue(overworld.getBlockState(DungeonSites.portalPad(mine)).isAir());

        // A few blocks from the gate, the same map lights the pad with a purple pane instead of
        // giving directions.
        standAt(sp, mine.getX() - 2.5, mine.getY() + 1, mine.getZ() + 0.5);
        use(sp, ModItems.MINE_MAP.get());
        assertTrue(overworld.getBlockState(DungeonSites.portalPad(mine)).is(Blocks.PURPLE_STAINED_GLASS_PANE));
        assertTrue(sp.chatMessages.getLast().getString().contains("Abandoned Mine gate active"));

        BlockPos pad = DungeonSites.portalPad(mine);
        standAt(sp, pad.getX() + 0.5, pad.getY(), pad.getZ() + 0.5);
        // Ten ticks on the pad open the teleport screen on the client.
        game.tick(10);
        assertInstanceOf(TeleportGateScreen.class, game.client.screen);
        AbstractWidget teleport = game.client.screen.children().stream().filter(c -> c instanceof AbstractWidget w
                && w.getMessage().getString().equals("TELEPORT")).map(c -> (AbstractWidget) c).findFirst().orElseThrow();
        game.client.mouseHandler.setGuiPosition(teleport.getX() + teleport.getWidth() / 2.0, teleport.getY() + teleport.getHeight() / 2.0);
        // A press and then a release of button 0 at the button's centre make one full click on
        // TELEPORT.
        game.client.mouseHandler.onPress(0, 0, 1, 0);
        game.client.mouseHandler.onPress(0, 0, 0, 0);
        game.tick(1);
        assertEquals(DungeonManager.DUNGEON_LEVEL, sp.level().dimension());
        assertEquals("abandoned_mine", sp.level().getData(ModAttachments.DUNGEON_INSTANCE).dungeonId());
        DungeonManager.returnToOverworld(sp);
    }

    @Test
    void theCompassPointsTheHudAtTheNextDungeon() {
        ServerPlayer sp = game.login("Seeker");
        game.tick(1);
        QuestLog log = sp.getData(ModAttachments.QUESTS);
        log.markDone(QuestDef.MINE_RIFT);
        log.markDone(QuestDef.SUNKEN_CRYPT_RIFT);
        sp.setData(ModAttachments.QUESTS, log);
        BlockPos site = DungeonCampaignService.chooseDungeonSite(overworld, "grakk_tooth_fortress");
        DungeonCampaignService.revealNextDungeon(overworld, "grakk_tooth_fortress", "Grakk-Tooth Fortress", site);
        use(sp, ModItems.DUNGEON_COMPASS.get());
        game.tick(1);
        assertEquals("§dThe way to §fGrakk-Tooth Fortress§d is revealed on your map.", sp.chatMessages.getLast().getString());
        assertEquals("Grakk-Tooth Fortress", QuestTrackerHud.dungeonMarkerName());
        assertEquals(site.getX(), QuestTrackerHud.targetX());
        assertEquals(site.getZ(), QuestTrackerHud.targetZ());
    }

    @Test
    void thePotionsRestoreHealthAndManaUpToTheCap() {
        ServerPlayer sp = game.login("Drinker");
        game.tick(1);
        sp.setHealth(6f);
        ItemStack health = use(sp, ModItems.HEALTH_POTION.get());
        assertTrue(sp.isUsingItem());
        game.tick(32);
        // Health goes from 6 to 14, a gain of 8, once the 32-tick drink ends, and the stack of 3
        // drops to 2.
        assertEquals(14f, sp.getHealth());
        assertEquals(2, health.getCount());

        // Spirit points raise the cap above the potion's 50; regen keeps running while drinking.
        sp.getData(ModAttachments.PROGRESS).spirit = 200;
        // Both values are read after spirit is raised, so they reflect the higher cap and regen
        // rate.
        float cap = CombatEngine.maxSpirit(sp), regen = ProgressEvents.spiritRegenPerTick(sp);
        PlayerCombatData data = sp.getData(ModAttachments.COMBAT);
        data.mana = 0f;
        ItemStack mana = use(sp, ModItems.MANA_POTION.get());
        // The potion lands on the 32nd tick; reading mana one tick earlier separates its 50 points
        // from that tick's regen.
        game.tick(31);
        float before = sp.getData(ModAttachments.COMBAT).mana;
        game.tick(1);
        assertEquals(before + 50f + regen, sp.getData(ModAttachments.COMBAT).mana, 0.01f);
        // Starting 40 below the cap, the 50-point potion would overshoot by 10, so mana must stop
        // exactly at the cap.
        sp.getData(ModAttachments.COMBAT).mana = cap - 40f;
        use(sp, ModItems.MANA_POTION.get());
        game.tick(32);
        assertEquals(cap, sp.getData(ModAttachments.COMBAT).mana);
        // The mana stack started new at 3 and both drinks came from it, leaving 1.
        assertEquals(1, mana.getCount());
    }

    @Test
    void theWhistleHidesAndCallsTheSaddledHorseWithACooldown() {
        ServerPlayer sp = game.login("Rider");
        game.tick(1);
        // With no horse nearby, the whistle only reports that none answers.
        standAt(sp, 300.5, 64, 300.5);
        use(sp, ModItems.HORSE_WHISTLE.get());
        assertEquals("§7No saddled tamed horse answers your whistle.", sp.actionBarMessages.getLast().getString());

        // The horse must be tamed, owned by this player and saddled before the whistle will act on
        // it.
        Horse horse = EntityType.HORSE.create(overworld);
        horse.moveTo(305.5, 64, 300.5, 0, 0);
        horse.setTamed(true);
        horse.setOwnerUUID(sp.getUUID());
        horse.equipSaddle(new ItemStack(Items.SADDLE), null);
        overworld.addFreshEntity(horse);
        use(sp, ModItems.HORSE_WHISTLE.get());
        assertEquals("§7Your horse returns to the stable.", sp.actionBarMessages.getLast().getString());
        // Whistling with the horse in reach stables it, leaving it invisible and without AI.
        assertTrue(horse.isInvisible() && horse.isNoAi());

        standAt(sp, 340.5, 64, 300.5);
        int messages = sp.actionBarMessages.size();
        use(sp, ModItems.HORSE_WHISTLE.get());
        // A second whistle right away adds no message because the cooldown is still running. After
        // 100 ticks the whistle works again.
        assertEquals(messages, sp.actionBarMessages.size());
        game.tick(100);
        use(sp, ModItems.HORSE_WHISTLE.get());
        assertEquals("§eYour horse comes running.", sp.actionBarMessages.getLast().getString());
        assertFalse(horse.isInvisible() || horse.isNoAi());
        // Called from x 340.5, the horse appears at x 342.0, 1.5 blocks east of the player.
        assertEquals(342.0, horse.getX());
    }
}

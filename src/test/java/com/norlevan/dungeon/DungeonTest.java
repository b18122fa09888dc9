/*
 * Drives a booted game through the dungeon campaign: keys are used at overworld gates, each build
 * in the dungeon dimension is scanned for exits, centre chests, mobs and a boss, and bosses are
 * killed to check the victory flow. All helpers share one server and overworld set up once in
 * boot. For any dungeon past the mine, reveal must run before site and useKey, because site
 * returns whichever site the campaign revealed last. Each test logs in its own player, and the
 * chain test logs in one per dungeon.
 */
package com.norlevan.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlevan.client.DungeonVictoryScreen;
import com.norlevan.client.QuestTrackerHud;
import com.norlevan.entity.BattleMobEntity;
import com.norlevan.net.MayorActionPayload;
import com.norlevan.quest.QuestDef;
import com.norlevan.quest.QuestLog;
import com.norlevan.registry.ModAttachments;

import host.Launcher;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Dungeon keys, the dungeon builds, boss victories and the way back out. */
class DungeonTest {
    /**
     * Entity registry paths that boss() treats as a boss; every other BattleMobEntity counts only
     * as an ordinary mob.
     */
    static final Set<String> BOSSES = Set.of("foreman", "crypt_warden", "warchief_grakk", "heartwood", "pale_warden");
    static Launcher game;
    static ServerLevel overworld;

    /**
     * One game is booted for the whole class, and every test shares its server and overworld.
     */
    @BeforeAll
    static void boot() {
        game = Launcher.boot();
        overworld = game.server.overworld();
    }

    /** The gate the key belongs to: the mine entrance, or the campaign's revealed site. */
    static BlockPos site(String id) {
        // For any id other than the mine, the id is ignored and the campaign's current next site
        // is returned, so the result only matches that dungeon right after it was revealed.
        return id.equals("abandoned_mine") ? overworld.getData(ModAttachments.MINE_ENTRANCE)
                : DungeonCampaignService.campaign(overworld).nextDungeonSite();
    }

    /** What a gate's ground sign says, its lines joined. */
    static String sign(BlockPos gate) {
        // The sign stands three blocks west of the gate and two up; getText(true) reads its front
        // side.
        var text = ((SignBlockEntity) overworld.getBlockEntity(gate.offset(-3, 2, 0))).getText(true);
        // Blank lines are dropped before joining, so lines A and B followed by two empty lines
        // give "A B".
        return IntStream.range(0, 4).mapToObj(i -> text.getMessage(i, false).getString())
                .filter(line -> !line.isEmpty()).collect(Collectors.joining(" "));
    }

    /**
     * Centres the player on the block above at, puts a freshly made key for id in the main hand
     * and uses it as a right-click would. The result shows in the player's messages and dimension.
     */
    static void useKey(ServerPlayer sp, String id, BlockPos at) {
        sp.teleportTo(overworld, at.getX() + 0.5, at.getY() + 1, at.getZ() + 0.5, 0, 0);
        var key = DungeonKeys.create(id, id + " key");
        sp.setItemInHand(InteractionHand.MAIN_HAND, key);
        sp.gameMode.useItem(sp, sp.level(), key, InteractionHand.MAIN_HAND);
    }

    static List<BattleMobEntity> mobs(ServerPlayer sp) {
        // Searches x from ten blocks behind the player to 600 ahead, y 60 to 160 and z within 80,
        // which covers a build laid out eastward from its origin.
        return sp.level().getEntitiesOfClass(BattleMobEntity.class, new AABB(sp.getX() - 10, 60, -80, sp.getX() + 600, 160, 80));
    }

    static BattleMobEntity boss(ServerPlayer sp) {
        // Picks the first mob whose entity type path is in BOSSES; orElseThrow fails the test when
        // no boss is in range.
        return mobs(sp).stream().filter(m -> BOSSES.contains(BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).getPath()))
                .findFirst().orElseThrow();
    }

    static void kill(ServerPlayer sp, BattleMobEntity mob) {
        // Puts the player three blocks west of the mob, then lets one tick pass before the hits
        // start.
        sp.teleportTo((ServerLevel) mob.level(), mob.getX() - 3, mob.getY(), mob.getZ(), 0, 0);
        game.tick(1);
        // invulnerableTime is cleared before each 40-point hit so the hurt cooldown cannot swallow
        // it. The loop stops after 100 tries, and the assertion fails if the mob is still alive.
        for (int i = 0; i < 100 && mob.isAlive(); i++) {
            mob.invulnerableTime = 0;
            mob.hurt(sp.damageSources().playerAttack(sp), 40f);
        }
        assertFalse(mob.isAlive());
    }

    static void reveal(String id) {
        // Chooses a site for id and reveals it as the campaign's next dungeon; site() returns that
        // position afterwards.
        DungeonCampaignService.revealNextDungeon(overworld, id, DungeonCampaignService.displayName(id),
                DungeonCampaignService.chooseDungeonSite(overworld, id));
    }

    @Test
    void keysAtTheirSitesBuildEachDungeonAndTakeThePlayerIn() {
        ServerPlayer sp = game.login("Delver");
        game.tick(1);
        // The mine gate needs no reveal, because its site comes from a world attachment.
        BlockPos mine = site("abandoned_mine");
        var ground = BiomePalette.forPos(overworld, mine).ground();
        // Two opposite corners, four blocks out from the gate, must match the biome's ground
        // block.
        assertEquals(ground, overworld.getBlockState(mine.offset(-4, 0, -4)));
        assertEquals(ground, overworld.getBlockState(mine.offset(4, 0, 4)));
        // Three refusals come first: the mine key 40 blocks east of its gate, the fortress key at
        // the crypt gate, and the crypt key 40 blocks off. Each must send a message and leave the
        // player in the overworld.
        useKey(sp, "abandoned_mine", mine.offset(40, 0, 0));
        assertEquals("§7You must be at the Abandoned Mine gate.", sp.actionBarMessages.getLast().getString());
        reveal("sunken_crypt");
        useKey(sp, "grakk_tooth_fortress", site("sunken_crypt"));
        assertEquals("§7This key does not fit any gate here.", sp.actionBarMessages.getLast().getString());
        useKey(sp, "sunken_crypt", site("sunken_crypt").offset(40, 0, 0));
        assertEquals("§7You must be at the revealed crypt gate.", sp.actionBarMessages.getLast().getString());
        assertEquals(Level.OVERWORLD, sp.level().dimension());

        for (String id : List.of("abandoned_mine", "sunken_crypt", "grakk_tooth_fortress", "blighted_weald", "frozen_bastion")) {
            if (!id.equals("abandoned_mine")) reveal(id);
            // Two blocks east of the gate is still close enough for the key to take the player in.
            useKey(sp, id, site(id).offset(2, 0, 0));
            assertEquals(DungeonManager.DUNGEON_LEVEL, sp.level().dimension(), id);
            assertTrue(sp.chatMessages.getLast().getString().contains(DungeonCampaignService.displayName(id)), id);
            DungeonInstanceState inst = sp.level().getData(ModAttachments.DUNGEON_INSTANCE);
            assertEquals(id, inst.dungeonId());
            // Each instance gets its own plot, 512 blocks apart along x at height 100; plot 2, for
            // example, starts at x 1024.
            BlockPos origin = new BlockPos(inst.plot() * 512, 100, 0);
            int emeralds = 0, chests = 0;
            // Scans 500 blocks along x, y from 98 to 105 and z from -12 to 12. Chests count only
            // on the centre line z 0.
            for (int x = origin.getX(); x < origin.getX() + 500; x++)
                for (int y = 98; y < 106; y++)
                    for (int z = -12; z <= 12; z++) {
                        var state = sp.level().getBlockState(new BlockPos(x, y, z));
                        if (state.is(Blocks.EMERALD_BLOCK)) emeralds++;
                        if (state.is(Blocks.CHEST) && z == 0) chests++;
                    }
            assertTrue(emeralds >= 2 && chests >= 1, id + ": " + emeralds + " emeralds, " + chests + " centre chests");
            assertTrue(mobs(sp).size() > 10, id + ": " + mobs(sp).size() + " mobs");
            boss(sp);
            // Out through the entrance's emerald exit, back to the gate the key was used at.
            sp.teleportTo((ServerLevel) sp.level(), origin.getX() + 2.5, origin.getY() + 1, 2.5, 0, 0);
            // Ten ticks let the exit fire. The player must then stand in the air block just above
            // the gate where the key was used.
            game.tick(10);
            assertEquals(Level.OVERWORLD, sp.level().dimension(), id);
            assertEquals(site(id).above(), sp.blockPosition(), id);
            assertTrue(overworld.getBlockState(sp.blockPosition()).isAir(), id);
        }
    }

    @Test
    void eachBossVictoryOpensTheExitRevealsTheNextDungeonAndHandsItsKey() {
        // Each row holds a dungeon id, the id its boss victory must reveal next, and the boss name
        // the victory screen must draw.
        String[][] chain = {{"abandoned_mine", "sunken_crypt", "The Foreman"}, {"sunken_crypt", "grakk_tooth_fortress", "The Carrion Priest"},
                {"grakk_tooth_fortress", "blighted_weald", "Warchief Grakk"}, {"blighted_weald", "frozen_bastion", "Heartwood"},
                {"frozen_bastion", "ember_cathedral", "Pale Warden"}};
        for (int i = 0; i < chain.length; i++) {
            String id = chain[i][0], next = chain[i][1];
            ServerPlayer sp = game.login("Slayer" + i);
            game.tick(1);
            // The mine needs no reveal. Every later dungeon is revealed here, so site(id) points
            // at its gate.
            if (i > 0) reveal(id);
            BlockPos gate = site(id);
            useKey(sp, id, gate);
            BattleMobEntity boss = boss(sp);
            // Each mob's bounding box is walked cell by cell, from the floor of each minimum to
            // just below each maximum. No cell may hold a solid block or soul fire.
            for (BattleMobEntity mob : mobs(sp)) {
                AABB box = mob.getBoundingBox();
                for (int x = (int) Math.floor(box.minX); x < box.maxX; x++)
                    for (int y = (int) Math.floor(box.minY); y < box.maxY; y++)
                        for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
                            var state = sp.level().getBlockState(new BlockPos(x, y, z));
                            assertTrue(!state.blocksMotion() && !state.is(Blocks.SOUL_FIRE), id + ": " + mob.getType() + " in " + state);
                        }
            }
            kill(sp, boss);
            // The boss's block is read after the kill, because the emerald exit must appear where
            // it died.
            BlockPos pad = boss.blockPosition();
            // Only a lower bound is checked, since the world is shared by every test in the class.
            assertTrue(overworld.getData(ModAttachments.HIGHEST_DUNGEON_DEFEATED) >= i + 1, id);
            assertTrue(sp.level().getBlockState(pad).is(Blocks.EMERALD_BLOCK), id + " exit at " + pad);
            assertEquals(next, DungeonCampaignService.campaign(overworld).nextDungeonId(), id);
            assertEquals(DungeonCampaignService.displayName(next), sign(site(next)), next + " gate sign");
            assertTrue(DungeonKeys.has(sp, next), id + " hands the " + next + " key");
            // One tick lets the victory screen reach the client.
            game.tick(1);
            var screen = assertInstanceOf(DungeonVictoryScreen.class, game.client.screen, id);
            assertTrue(game.client.renderFrame().contains("§8" + chain[i][2]), id);
            assertEquals(site(next).getX(), QuestTrackerHud.targetX(), id);
            // The victory screen's first child is its button; a press 20 and 10 pixels inside its
            // corner must close the screen.
            var button = (net.minecraft.client.gui.components.AbstractWidget) screen.children().getFirst();
            game.client.mouseHandler.setGuiPosition(button.getX() + 20, button.getY() + 10);
            game.client.mouseHandler.onPress(0, 0, 1, 0);
            assertEquals(null, game.client.screen, id);
            // Standing on the boss's emerald pad must send the player back to the x of the gate
            // this dungeon was entered from.
            sp.teleportTo((ServerLevel) sp.level(), pad.getX() + 0.5, pad.getY() + 1, pad.getZ() + 0.5, 0, 0);
            game.tick(10);
            assertEquals(Level.OVERWORLD, sp.level().dimension(), id);
            assertEquals(gate.getX(), sp.getBlockX(), id);
        }
    }

    @Test
    void theCryptQuestIsDoneByEnteringTheCryptAndTheGrakkRevealThenHolds() {
        ServerPlayer sp = game.login("Questor");
        game.tick(1);
        // The mine quest is marked done and written back before the payload naming the crypt quest
        // is sent.
        QuestLog log = sp.getData(ModAttachments.QUESTS);
        log.markDone(QuestDef.MINE_RIFT);
        sp.setData(ModAttachments.QUESTS, log);
        PacketDistributor.sendToServer(new MayorActionPayload((byte) 0, QuestDef.SUNKEN_CRYPT_RIFT.id()));
        reveal("sunken_crypt");
        useKey(sp, "sunken_crypt", site("sunken_crypt"));
        assertEquals(DungeonManager.DUNGEON_LEVEL, sp.level().dimension());
        kill(sp, boss(sp));
        // 41 ticks pass after the kill before the campaign is checked for the fortress as the next
        // dungeon.
        game.tick(41);
        assertEquals("grakk_tooth_fortress", DungeonCampaignService.campaign(overworld).nextDungeonId());
        DungeonManager.returnToOverworld(sp);
        // A second payload with an empty id is sent once the player is back in the overworld;
        // after it, the crypt quest must count as completed.
        PacketDistributor.sendToServer(new MayorActionPayload((byte) 1, ""));
        game.tick(1);
        assertTrue(sp.getData(ModAttachments.QUESTS).completed.contains(QuestDef.SUNKEN_CRYPT_RIFT.id()), sp.actionBarMessages.toString());
        // The fortress key still works after the quest turn-in, so completing the quest leaves the
        // revealed fortress site in place.
        useKey(sp, "grakk_tooth_fortress", site("grakk_tooth_fortress"));
        assertEquals(DungeonManager.DUNGEON_LEVEL, sp.level().dimension(), sp.actionBarMessages.toString());
        DungeonManager.returnToOverworld(sp);
    }
}

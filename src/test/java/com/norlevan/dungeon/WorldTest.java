/*
 * Checks three world rules in a booted game. The first is loot: battle mobs of different tiers,
 * killed with or without a player, drop different amounts. The second is the M key: it syncs
 * explored land and waypoints into JourneyMap and toggles its fullscreen map. The third is
 * spawning: which mobs may appear or remain near the hub and out in the wild. Loot kills are
 * placed at separate x positions along z 400, so each kill's drops are collected apart from the
 * others.
 */
package com.norlevan.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlevan.client.WorldMapClientState;
import com.norlevan.entity.BattleMobEntity;
import com.norlevan.entity.EliteModifier;
import com.norlevan.loot.ItemAffixes;
import com.norlevan.loot.Rarity;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModComponents;
import com.norlevan.registry.ModEntities;
import com.norlevan.registry.ModItems;
import com.norlevan.teleport.TownPortalService;

import host.Launcher;
import java.util.List;
import journeymap.api.client.impl.ClientAPI;
import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.client.JourneymapClient;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Loot from kills, the world map behind M, and the spawn rules. */
class WorldTest {
    static Launcher game;
    static ServerLevel overworld;

    @BeforeAll
    static void boot() {
        game = Launcher.boot();
        overworld = game.server.overworld();
    }

    /** Kills a freshly placed mob with the given source's hits and returns the item stacks it dropped. */
    static List<ItemStack> killAndCollect(BattleMobEntity mob, ServerPlayer killer, int x) {
        // Each caller passes an x 20 blocks from the others, and the 7-block collection box around
        // x keeps one kill's drops from mixing with another's.
        mob.moveTo(x + 0.5, 64, 400.5, 0, 0);
        overworld.addFreshEntity(mob);
        for (int i = 0; i < 100 && mob.isAlive(); i++) {
            mob.invulnerableTime = 0;
            // A null killer means the hits use a generic damage source, so no player is credited
            // with the kill.
            mob.hurt(killer == null ? overworld.damageSources().generic() : killer.damageSources().playerAttack(killer), 50f);
        }
        // Drops are read right after the last hit, from a box spanning x - 3 to x + 4, y 60 to 70
        // and z 397 to 404.
        return overworld.getEntitiesOfClass(ItemEntity.class, new AABB(x - 3, 60, 397, x + 4, 70, 404))
                .stream().map(ItemEntity::getItem).toList();
    }

    static int count(List<ItemStack> drops, Item item) {
        return drops.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    static List<ItemAffixes> weapons(List<ItemStack> drops) {
        // Keeps only stacks that carry the affixes component, which are the rolled weapons among
        // the drops.
        return drops.stream().map(s -> s.get(ModComponents.AFFIXES.get())).filter(a -> a != null).toList();
    }

    @Test
    void killsByAPlayerDropLootByTier() {
        ServerPlayer sp = game.login("Looter");
        game.tick(1);
        List<ItemStack> boss = killAndCollect(ModEntities.FOREMAN.get().create(overworld), sp, 500);
        int coins = count(boss, ModItems.GOLD_COIN.get());
        // The boss tier must give 12 to 20 coins, at least two health potions, one magic gem, and
        // two affixed items. Each affixed item must be at least uncommon and carry as many affixes
        // as its rarity sets.
        assertTrue(coins >= 12 && coins <= 20, "boss coins " + coins);
        assertTrue(count(boss, ModItems.HEALTH_POTION.get()) >= 2, boss.toString());
        assertEquals(2, weapons(boss).size(), boss.toString());
        for (ItemAffixes a : weapons(boss)) {
            assertTrue(a.rarity().ordinal() >= Rarity.UNCOMMON.ordinal(), a.toString());
            assertEquals(a.rarity().affixCount, a.affixes().size(), a.toString());
        }
        assertEquals(1, count(boss, ModItems.MAGIC_GEM.get()), boss.toString());

        BattleMobEntity eliteMob = ModEntities.FERAL_MINER.get().create(overworld);
        // The first elite modifier lifts a normal feral miner to the elite tier, which must drop 4
        // to 8 coins and one weapon.
        eliteMob.makeElite(EliteModifier.values()[0]);
        List<ItemStack> elite = killAndCollect(eliteMob, sp, 520);
        coins = count(elite, ModItems.GOLD_COIN.get());
        assertTrue(coins >= 4 && coins <= 8, "elite coins " + coins);
        assertEquals(1, weapons(elite).size(), elite.toString());

        coins = count(killAndCollect(ModEntities.FERAL_MINER.get().create(overworld), sp, 540), ModItems.GOLD_COIN.get());
        assertTrue(coins >= 1 && coins <= 3, "normal coins " + coins);
        // The same mob killed without a player must drop no coins.
        assertEquals(0, count(killAndCollect(ModEntities.FERAL_MINER.get().create(overworld), null, 560), ModItems.GOLD_COIN.get()));
    }

    @Test
    void pressingMSyncsTheMapIntoJourneyMapAndOpensIt() {
        ServerPlayer sp = game.login("Cartographer");
        game.tick(1);
        game.client.setScreen(null);
        // The player's block is (200, 64, -301), since -300.5 floors to -301. Ten ticks pass
        // before the map is checked.
        sp.teleportTo(overworld, 200.5, 64, -300.5, 0, 0);
        game.tick(10);
        // Opening a town portal here gives the map a portal waypoint at the player's block.
        TownPortalService.open(sp);
        // The fullscreen state is compared with its value before the key press, so the test holds
        // whether M opens or closes the map.
        boolean wasOpen = JourneymapClient.getInstance().isFullscreenOpen();
        game.client.keyboardHandler.keyPress(0, GLFW.GLFW_KEY_M, 0, 1, 0);
        game.client.keyboardHandler.keyPress(0, GLFW.GLFW_KEY_M, 0, 0, 0);
        game.tick(2);
        assertTrue(JourneymapClient.getInstance().isFullscreenOpen() != wasOpen);
        assertTrue(WorldMapClientState.isExplored(game.client.level, 200, -300));
        // A spot 2000 blocks along x has never been visited, so it must stay unexplored.
        assertFalse(WorldMapClientState.isExplored(game.client.level, 2000, -300));
        BlockPos hub = overworld.getData(ModAttachments.HUB_ORIGIN);
        BlockPos mine = overworld.getData(ModAttachments.MINE_ENTRANCE);
        // The norlevan waypoint group must hold the town at the hub origin, the mine gate at its
        // entrance, and the player's portal at (200, 64, -301).
        List<Waypoint> points = ClientAPI.INSTANCE.getWaypoints("norlevan");
        Waypoint town = points.stream().filter(w -> w.getName().equals("Hommlet")).findFirst().orElseThrow();
        Waypoint gate = points.stream().filter(w -> w.getName().equals("Abandoned Mine")).findFirst().orElseThrow();
        assertEquals(hub, town.getBlockPos());
        assertEquals(mine, gate.getBlockPos());
        Waypoint portal = points.stream().filter(w -> w.getName().equals("Cartographer's Portal")).findFirst().orElseThrow();
        assertEquals(new BlockPos(200, 64, -301), portal.getBlockPos());
    }

    @Test
    void bannedMobsAndHubMonstersAreKeptOut() {
        BlockPos hub = overworld.getData(ModAttachments.HUB_ORIGIN);
        BlockPos wild = hub.offset(300, 1, 300);
        for (EntityType<?> banned : List.of(EntityType.CREEPER, EntityType.ENDERMAN, EntityType.ENDERMITE)) {
            // Natural spawns of these types must return null even 300 blocks out from the hub.
            assertNull(banned.spawn(overworld, wild, MobSpawnType.NATURAL), banned.toString());
        }
        var creeper = EntityType.CREEPER.create(overworld);
        creeper.moveTo(wild.getX(), wild.getY(), wild.getZ(), 0, 0);
        overworld.addFreshEntity(creeper);
        // A creeper added directly to the world must be removed as it joins.
        assertTrue(creeper.isRemoved());
        // Zombies may spawn in the wild but not five blocks from the hub.
        assertNull(EntityType.ZOMBIE.spawn(overworld, hub.offset(5, 1, 5), MobSpawnType.NATURAL));
        Zombie zombie = EntityType.ZOMBIE.spawn(overworld, wild, MobSpawnType.NATURAL);
        assertNotNull(zombie);
        game.tick(1);
        assertFalse(zombie.isRemoved());
        zombie.moveTo(hub.getX() + 10.5, hub.getY() + 1, hub.getZ() + 0.5, 0, 0);
        game.tick(1);
        // A zombie moved to ten blocks from the hub must be removed within one tick.
        assertTrue(zombie.isRemoved());
    }
}

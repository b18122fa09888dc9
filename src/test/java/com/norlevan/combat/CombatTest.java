/*
 * Drives the combat system end to end through the launcher harness. Each test logs in a hero and
 * sends real mouse and key events through the client's handlers. It then ticks server and client
 * and checks server-side PlayerCombatData, the client mirrors in ClientCombatState and
 * ClientAbilities, mob health, and the strings the HUD draws. The expected numbers trace costs
 * from full pools; for example, a light swing takes 60 stamina to 52.
 */
package com.norlevan.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.norlevan.client.ClientAbilities;
import com.norlevan.client.ClientCombatState;
import com.norlevan.client.CombatAnimations;
import com.norlevan.entity.BattleMobEntity;
import com.norlevan.entity.EliteModifier;
import com.norlevan.entity.WarchiefGrakkEntity;
import com.norlevan.net.CharacterChoicePayload;
import com.norlevan.progress.PlayerProgress;
import com.norlevan.progress.ProgressEvents;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModEntities;
import com.norlevan.registry.ModItems;

import java.util.List;
import java.util.Set;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CombatTest {
    /**
     * Booted once and shared by every test, so players and key states carry over from one test to
     * the next.
     */
    static Launcher game;
    /**
     * Counts heroes made so far. Each hero stands at x equal to 1000 times this count plus 0.5, so
     * the third hero is at x 3000.5, far from earlier tests' mobs.
     */
    static int spot;

    @BeforeAll
    static void boot() {
        game = Launcher.boot();
    }

    /** A fresh warrior (blade, shield, 60 stamina, 30 fury) alone at its own spot, facing +Z. */
    static ServerPlayer hero(String name) {
        // Releases left shift first, because a shift left held by an earlier test would turn the
        // following clicks into dodges.
        key(GLFW.GLFW_KEY_LEFT_SHIFT, 0);
        ServerPlayer sp = game.login(name);
        game.tick(2);
        PacketDistributor.sendToServer(new CharacterChoicePayload((byte) 1, name, 0, 0));
        game.client.setScreen(null);
        // Yaw 0 faces +Z, so spawn places targets straight ahead by using a positive dz.
        sp.teleportTo(sp.serverLevel(), 1000 * ++spot + 0.5, 64, 0.5, 0f, 0f);
        game.tick(2);
        return sp;
    }

    static PlayerCombatData data(ServerPlayer sp) {
        return sp.getData(ModAttachments.COMBAT);
    }

    static void mouse(int button, int action) {
        // Action 1 presses and 0 releases. Button 0 is the left, 1 the right and 2 the middle
        // button.
        game.client.mouseHandler.onPress(0L, button, action, 0);
    }

    /** Presses a mouse button, holds it for the ticks, releases it. */
    static void click(int button, int hold) {
        // With a hold of 0, the release follows the press within the same tick, which the tests
        // use for instant casts and dodges.
        mouse(button, 1);
        game.tick(hold);
        mouse(button, 0);
    }

    static void key(int key, int action) {
        game.client.keyboardHandler.keyPress(0L, key, 0, action, 0);
    }

    static void tap(int key) {
        key(key, 1);
        key(key, 0);
    }

    static void hold(ItemStack stack, ServerPlayer sp) {
        sp.getInventory().setItem(sp.getInventory().selected, stack);
        game.tick(1);
    }

    static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer sp, double dx, double dz) {
        T e = type.create(sp.serverLevel());
        // Yaw 180 faces -Z, so a mob spawned at a positive dz looks back at the hero.
        e.moveTo(sp.getX() + dx, 64, sp.getZ() + dz, 180f, 0f);
        sp.serverLevel().addFreshEntity(e);
        return e;
    }

    static boolean drawn(String text) {
        // Renders a fresh frame and matches whole drawn strings, not substrings.
        return game.client.renderFrame().contains(text);
    }

    /** Puts talents on the player's bar (the talents issue learns them through the skill screen) and syncs. */
    static void bar(ServerPlayer sp, String... ids) {
        PlayerProgress p = sp.getData(ModAttachments.PROGRESS);
        for (int i = 0; i < ids.length; i++) {
            // Bar slot i takes the i-th id, so the first id lands in slot 0 and is armed with F1.
            p.talents.add(ids[i]);
            p.talentBar.set(i, ids[i]);
        }
        // The sync and one tick bring the client's copy of the bar up to date before a key arms a
        // slot.
        ProgressEvents.sync(sp);
        game.tick(1);
    }

    @Test
    void lmbLightAndHeavyMeleeStaffFireballsAndBowArrows() {
        ServerPlayer sp = hero("Alric");
        PlayerCombatData d = data(sp);
        var mob = spawn(ModEntities.GOBLIN_RAIDER.get(), sp, 0, 2);
        // Released after 5 ticks, the swing stays light: 60 stamina less 8 is 52, and the swing is
        // still winding up.
        click(0, 5);
        assertEquals(CombatState.WINDUP, d.state);
        assertFalse(d.heavyAttack);
        assertEquals(52f, d.stamina);
        game.tick(4);
        assertEquals(CombatState.ACTIVE, ClientCombatState.state);
        assertEquals(52f, ClientCombatState.stamina);
        game.tick(20);
        assertEquals(CombatState.IDLE, d.state);
        // The light hit takes the raider from 20 to 12 health.
        assertEquals(12f, mob.getHealth());
        // Holding for 6 ticks turns the swing heavy, which costs 14 stamina: 52 less 14 is 38.
        click(0, 6);
        assertTrue(d.heavyAttack);
        assertEquals(38f, d.stamina);
        game.tick(30);
        assertTrue(mob.isDeadOrDying());

        hold(new ItemStack(ModItems.EMBER_STAFF.get()), sp);
        click(0, 1);
        // The staff bolt leaves about 22 of the 30 pool, within 0.6.
        assertEquals(22f, d.mana, 0.6f);
        game.tick(8);
        assertEquals(d.mana, ClientCombatState.mana);
        assertEquals(1, sp.serverLevel().getEntitiesOfClass(SmallFireball.class, sp.getBoundingBox().inflate(20)).size());

        hold(new ItemStack(ModItems.WARDEN_BOW.get()), sp);
        sp.getInventory().add(new ItemStack(Items.ARROW, 5));
        game.tick(20);
        click(0, 1);
        game.tick(6);
        // One arrow of the five is spent, and exactly one is in flight.
        assertEquals(4, sp.getInventory().countItem(Items.ARROW));
        assertEquals(1, sp.serverLevel().getEntitiesOfClass(Arrow.class, sp.getBoundingBox().inflate(60)).size());
    }

    @Test
    void aClericMadeOnTheSelectScreenCastsHolyBoltAndLandsALightAttackWithItsMace() {
        key(GLFW.GLFW_KEY_LEFT_SHIFT, 0);
        ServerPlayer sp = game.login("Oswin");
        game.tick(1);
        for (String card : List.of("CLERIC", "CUSTOMIZE HERO", "CREATE HERO")) {
            // Finds each card by its text, with section-sign formatting pairs stripped, then
            // clicks its centre: half the drawn width across and 4 pixels down.
            var s = game.client.renderFrameGraphics().drawnStrings.stream().filter(t -> t.text().replaceAll("§.", "").equals(card)).findFirst().orElseThrow();
            guiClick(s.x() + game.client.font.width(s.text()) / 2.0, s.y() + 4);
        }
        game.tick(1);
        sp.teleportTo(sp.serverLevel(), 1000 * ++spot + 0.5, 64, 0.5, 0f, 0f);
        assertTrue(sp.getMainHandItem().is(Items.MACE));
        PlayerCombatData d = data(sp);
        bar(sp, "radiance_holy_bolt");
        var mob = spawn(ModEntities.GOBLIN_RAIDER.get(), sp, 0, 2);
        game.tick(1);
        float faith = d.mana;
        tap(GLFW.GLFW_KEY_F1);
        // F1 arms holy bolt and a zero-hold click casts it: 12 mana is spent and the raider drops
        // from 20 to 11.
        click(0, 0);
        assertEquals(faith - 12f, d.mana, 0.01f);
        assertEquals(11f, mob.getHealth());
        game.tick(10);
        tap(GLFW.GLFW_KEY_F1);
        // The second F1 tap disarms the slot, so this click is a plain light mace attack that
        // takes 11 down to 2.
        click(0, 1);
        game.tick(20);
        assertEquals(2f, mob.getHealth());
    }

    @Test
    void rmbGuardCutsTheDummysSwingAndAParryCancelsItAndStunsIt() {
        ServerPlayer sp = hero("Bryn");
        PlayerCombatData d = data(sp);
        var dummy = spawn(ModEntities.TRAINING_DUMMY.get(), sp, 0, 2);
        game.tick(40);
        float hp = sp.getHealth();
        mouse(1, 1);
        // The guard is raised after 40 idle ticks, and the dummy's swing lands on the 30th tick
        // after the press, not before.
        game.tick(29);
        assertEquals(hp, sp.getHealth());
        game.tick(1);
        assertEquals(CombatState.BLOCKING, d.state);
        // The guard passes 15 percent of the 3 point swing, so health drops by 0.45. The block
        // costs 6 stamina, from 60 to 54.
        assertEquals(hp - 3f * 0.15f, sp.getHealth(), 0.001f);
        assertEquals(54f, d.stamina);
        mouse(1, 0);
        game.tick(66);
        assertEquals(CombatState.IDLE, d.state);
        mouse(1, 1);
        boolean riposte = false;
        // Server and client are ticked by hand so the riposte animation can be caught in the first
        // four ticks after the press.
        for (int i = 0; i < 4; i++) {
            game.server.tick();
            riposte |= "parry_riposte".equals(CombatAnimations.current());
            game.client.tick();
        }
        game.tick(3);
        assertEquals("parry_riposte", CombatAnimations.current());
        mouse(1, 0);
        assertTrue(riposte);
        assertEquals(hp - 3f * 0.15f, sp.getHealth(), 0.001f);
        assertTrue(drawn("Parry!")); // the action bar, in English
        assertTrue(CombatStun.isStunned(dummy));
        dummy.hurt(sp.damageSources().playerAttack(sp), 10f);
        game.tick(5);
        assertEquals(35f, dummy.getHealth());
        float left = sp.getHealth();
        // The stunned dummy does no harm for 111 ticks; on the next tick its swing lands for 5.5.
        game.tick(111);
        assertEquals(left, sp.getHealth());
        game.tick(1);
        assertEquals(left - 5.5f, sp.getHealth(), 0.001f);
    }

    @Test
    void aParriedForemanIsStaggeredAndLosesPoise() throws Exception {
        ServerPlayer sp = hero("Piet");
        var foreman = spawn(ModEntities.FOREMAN.get(), sp, 0, 2);
        game.tick(30);
        float hp = sp.getHealth();
        mouse(1, 1);
        // A 6 tick guard against the foreman's swing is a parry: no damage, a stagger, and the
        // private poise field read back as 75.
        game.tick(6);
        mouse(1, 0);
        assertEquals(hp, sp.getHealth());
        assertTrue(foreman.isStaggered());
        var poise = BattleMobEntity.class.getDeclaredField("poise");
        poise.setAccessible(true);
        assertEquals(75f, poise.get(foreman));
    }

    @Test
    void shiftClicksDodgeSidewaysAndTheFramesCancelDamage() {
        ServerPlayer sp = hero("Cora");
        PlayerCombatData d = data(sp);
        var mob = spawn(ModEntities.TRAINING_DUMMY.get(), sp, 0, 12);
        float hp = sp.getHealth();
        key(GLFW.GLFW_KEY_LEFT_SHIFT, 1);
        // Shift with a left click dodges toward +x: 12 stamina, from 60 to 48, and an x velocity
        // of 0.65.
        click(0, 0);
        assertEquals(CombatState.DODGE, d.state);
        assertEquals(48f, d.stamina);
        assertEquals(0.65, sp.getDeltaMovement().x, 0.001);
        game.tick(1);
        // One tick into the dodge, the frames cancel a 4 point mob hit.
        sp.hurt(sp.damageSources().mobAttack(mob), 4f);
        assertEquals(hp, sp.getHealth());
        game.tick(8);
        assertEquals(CombatState.IDLE, d.state);
        assertTrue(sp.getX() > 1000 * spot + 1.5);
        sp.hurt(sp.damageSources().mobAttack(mob), 4f);
        assertEquals(hp - 4f, sp.getHealth());
        // Shift with a right click dodges the other way, toward -x, for another 12 stamina, from
        // 48 to 36.
        click(1, 0);
        key(GLFW.GLFW_KEY_LEFT_SHIFT, 0);
        assertEquals(-0.65, sp.getDeltaMovement().x, 0.001);
        assertEquals(36f, d.stamina);
    }

    @Test
    void mmbLocksOnTheMobAheadTurnsTowardItAndDropsFarOrDead() {
        ServerPlayer sp = hero("Dain");
        // The dummy at (5, 9) is about 10.3 blocks away, farther than the one at (-10, 0). The
        // lock still picks the one in front rather than the nearest.
        var ahead = spawn(ModEntities.TRAINING_DUMMY.get(), sp, 5, 9);
        spawn(ModEntities.TRAINING_DUMMY.get(), sp, -10, 0);
        game.tick(1);
        click(2, 1);
        assertEquals(ahead.getId(), ClientCombatState.lockTargetId);
        game.tick(10);
        // Facing (5, 9) takes a yaw of -atan2(5, 9), about -29 degrees, on client and server
        // alike.
        assertEquals(-29f, game.client.player.getYRot(), 1f);
        assertEquals(-29f, sp.getYRot(), 1f);
        // Moved to (5, 24), about 24.5 blocks away, the dummy is dropped from the lock within one
        // tick; -1 means no lock.
        ahead.moveTo(sp.getX() + 5, 64, sp.getZ() + 24);
        game.tick(1);
        assertEquals(-1, ClientCombatState.lockTargetId);
        ahead.moveTo(sp.getX(), 64, sp.getZ() + 9);
        click(2, 1);
        assertEquals(ahead.getId(), ClientCombatState.lockTargetId);
        ahead.kill();
        game.tick(1);
        assertEquals(-1, ClientCombatState.lockTargetId);
    }

    @Test
    void fKeyArmsTheTauntAndLmbCastsIt() {
        ServerPlayer sp = hero("Edda");
        PlayerCombatData d = data(sp);
        bar(sp, "bul_taunt");
        tap(GLFW.GLFW_KEY_F1);
        assertEquals(0, ClientAbilities.selectedSlot);
        assertEquals(0, d.selectedSlot);
        var mob = spawn(ModEntities.GOBLIN_RAIDER.get(), sp, 0, 3);
        click(0, 1);
        assertEquals(sp, mob.getTarget());
        // The taunt spends about 10 of the 30 fury and starts an 18 tick cooldown; the action bar
        // counts one focused enemy.
        assertEquals(20f, d.mana, 1f);
        assertEquals(18, ClientAbilities.cooldownTotal[0]);
        assertEquals("§6TAUNT §71 enemies focused on you", sp.actionBarMessages.getLast().getString());
        assertTrue(game.client.player.actionBarMessages.getLast().getString().startsWith("§6TAUNT ACTIVE"));
        var hud = game.client.renderFrame();
        assertTrue(hud.containsAll(List.of("F1", "1", "§6◆ TAUNT ACTIVE ◆")), hud.toString());
        click(0, 1);
        assertEquals(20f, d.mana, 1.2f);
        // Ninety frames with no ticks leave the label up, and it is gone once 80 ticks have
        // passed.
        for (int i = 0; i < 90; i++) game.client.renderFrame();
        assertTrue(drawn("§6◆ TAUNT ACTIVE ◆"));
        game.tick(80);
        assertFalse(drawn("§6◆ TAUNT ACTIVE ◆"));
    }

    @Test
    void aStaggeringAbilityStaggersTheBattleMobAndTagsTheDummyUntilTheTicksRunOut() {
        ServerPlayer sp = hero("Fenn");
        bar(sp, "arms_crush");
        var goblin = spawn(ModEntities.GOBLIN_RAIDER.get(), sp, -1.5, 2);
        var dummy = spawn(ModEntities.TRAINING_DUMMY.get(), sp, 1.5, 2);
        CombatStun.apply(dummy, CombatStun.PARRY_STUN_TICKS);
        tap(GLFW.GLFW_KEY_F1);
        click(0, 0);
        assertTrue(goblin.isStaggered());
        // The battle mob is staggered through its own state and gets no stun tag. The dummy's tag
        // reads 20, with slowness amplifier 9.
        assertEquals(0, goblin.getPersistentData().getInt(CombatStun.TAG));
        assertEquals(20, dummy.getPersistentData().getInt(CombatStun.TAG));
        assertEquals(9, dummy.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        game.tick(10);
        // The tag counts down one per tick: 20, then 10 after ten ticks, then gone along with its
        // slowness after twenty.
        assertEquals(10, dummy.getPersistentData().getInt(CombatStun.TAG));
        game.tick(10);
        assertFalse(CombatStun.isStunned(dummy));
        assertFalse(dummy.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertFalse(goblin.isStaggered());
    }

    @Test
    void battleMobsTargetTelegraphHitInTheirConeBreakPoiseAndABossShowsItsBar() throws Exception {
        ServerPlayer sp = hero("Gwen");
        var goblin = spawn(ModEntities.GOBLIN_RAIDER.get(), sp, 0, 2);
        // A 6 tick hold is a heavy swing; 16 ticks later, its poise damage has staggered the plain
        // raider.
        click(0, 6);
        game.tick(16);
        assertTrue(goblin.isStaggered());
        goblin.discard();
        var elite = spawn(ModEntities.GOBLIN_RAIDER.get(), sp, 0, 2);
        elite.makeElite(EliteModifier.STONESKIN);
        assertEquals("§6Stoneskin " + elite.getType().getDescription().getString(), elite.getCustomName().getString());
        assertEquals(12.0, elite.getAttributeValue(Attributes.ARMOR));
        click(0, 6);
        game.tick(16);
        // The elite shrugs off one heavy swing, but a second one, 36 ticks later, staggers it.
        assertFalse(elite.isStaggered());
        game.tick(20);
        click(0, 6);
        game.tick(16);
        assertTrue(elite.isStaggered());
        elite.discard();

        var mob = spawn(ModEntities.GOBLIN_RAIDER.get(), sp, 0, 2);
        ServerPlayer behind = game.login("Hal");
        // The second player stands 4.5 blocks ahead of the hero, behind the raider, which spawned
        // at 2 blocks facing the hero.
        behind.teleportTo(sp.serverLevel(), sp.getX(), 64, sp.getZ() + 4.5, 180f, 0f);
        game.tick(1);
        assertEquals(sp, mob.getTarget());
        float hp = sp.getHealth();
        sp.serverLevel().shownParticles.clear();
        game.tick(30);
        // Within 30 ticks, the raider's telegraphed hit takes 3.5 from the hero and leaves the
        // player behind it at full health.
        assertEquals(hp - 3.5f, sp.getHealth());
        assertEquals(behind.getMaxHealth(), behind.getHealth());
        assertEquals(10, sp.serverLevel().shownParticles.stream().filter(q -> q.type() == BattleMobEntity.GOLD_FLASH
                && Math.abs(q.x() - mob.getX()) < 1 && Math.abs(q.z() - mob.getZ()) < 1).count());
        var boss = spawn(ModEntities.WARCHIEF_GRAKK.get(), sp, 0, -40);
        game.tick(1);
        var f = WarchiefGrakkEntity.class.getDeclaredField("bossBar");
        f.setAccessible(true);
        // The boss spawned 40 blocks back shows its bar, read from a private field, to both
        // players.
        assertEquals(Set.of(sp, behind), Set.copyOf(((ServerBossEvent) f.get(boss)).getPlayers()));
    }

    @Test
    void theHudDrawsOrbsLevelAbilityBarAndStatusLabels() {
        ServerPlayer sp = hero("Ivo");
        var hud = game.client.renderFrame();
        // A fresh warrior shows full life, 30/30 fury, level 1 and the F1 and F8 slot labels.
        assertTrue(hud.containsAll(List.of((int) sp.getHealth() + "/" + (int) sp.getMaxHealth(), "30/30", "LIFE", "FURY",
                "§bLV 1", "F1", "F8")), hud.toString());
        mouse(0, 1);
        // HEAVY appears only on the sixth held tick, the same hold that makes a swing heavy.
        game.tick(5);
        assertFalse(drawn("§lHEAVY"));
        game.tick(1);
        assertTrue(drawn("§lHEAVY"));
        mouse(0, 0);
        mouse(1, 1);
        game.tick(1);
        assertTrue(drawn("⛨ GUARD"));
        mouse(1, 0);
        var dummy = spawn(ModEntities.TRAINING_DUMMY.get(), sp, 0, 10);
        click(2, 1);
        assertTrue(drawn("◆ " + dummy.getDisplayName().getString() + " ◆"));
        click(2, 1);
        hold(new ItemStack(ModItems.WARDEN_BOW.get()), sp);
        mouse(1, 1);
        assertTrue(drawn("◎ AIM"));
        mouse(1, 0);
    }

    @Test
    void anLmbReleasedAtABlockClearsTheHoldSoTheNextClickIsLight() {
        ServerPlayer sp = hero("Jora");
        PlayerCombatData d = data(sp);
        mouse(0, 1);
        BlockPos wall = BlockPos.containing(sp.getX(), 65, sp.getZ() + 2);
        sp.level().setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        // The button is held for 10 ticks while the hero faces the stone. After the release and
        // the block's removal, the next click must still be light, costing only 8 stamina.
        game.tick(10);
        mouse(0, 0);
        sp.level().setBlock(wall, Blocks.AIR.defaultBlockState(), 3);
        game.tick(2);
        click(0, 1);
        assertFalse(d.heavyAttack);
        assertEquals(52f, d.stamina);
    }

    @Test
    void aGuardWithoutAShieldHoldsAndCutsLess() {
        ServerPlayer sp = hero("Kell");
        PlayerCombatData d = data(sp);
        sp.getInventory().offhand.set(0, ItemStack.EMPTY);
        var mob = spawn(ModEntities.TRAINING_DUMMY.get(), sp, 0, 12);
        game.tick(1);
        float hp = sp.getHealth();
        mouse(1, 1);
        game.tick(10);
        assertEquals(CombatState.BLOCKING, d.state);
        sp.hurt(sp.damageSources().mobAttack(mob), 10f);
        mouse(1, 0);
        // Without a shield, 30 percent of a 10 point hit gets through, so health drops by 3. The
        // block costs 12 stamina, from 60 to 48.
        assertEquals(hp - 3f, sp.getHealth(), 0.001f);
        assertEquals(48f, d.stamina);
    }

    @Test
    void powerfulBlowsCountOnceAndTwoHandFocusStrengthensThePlayer() {
        ServerPlayer sp = hero("Lysa");
        sp.getInventory().offhand.set(0, ItemStack.EMPTY);
        sp.getData(ModAttachments.PROGRESS).talents.addAll(List.of("arms_powerful", "arms_twohand"));
        var mob = spawn(ModEntities.GOBLIN_RAIDER.get(), sp, 0, 2);
        click(0, 6);
        game.tick(16);
        // A heavy swing of 14 times 1.08 times 1.15 is about 17.39, leaving the raider near 2.61
        // of its 20.
        assertEquals(20f - 14f * 1.08f * 1.15f, mob.getHealth(), 0.01f);
        assertTrue(sp.hasEffect(MobEffects.DAMAGE_BOOST));
        assertFalse(mob.hasEffect(MobEffects.DAMAGE_BOOST));
    }

    @Test
    void shieldChargePaysOnceAndWhirlwindPaysItsCostOnce() {
        ServerPlayer sp = hero("Mora");
        PlayerCombatData d = data(sp);
        bar(sp, "bul_charge", "dis_whirl");
        tap(GLFW.GLFW_KEY_F1);
        click(0, 0);
        // The charge takes its 14 stamina once, from 60 to 46.
        assertEquals(46f, d.stamina);
        tap(GLFW.GLFW_KEY_F2);
        mouse(0, 1);
        game.tick(5);
        assertEquals(CombatState.CHANNELING, d.state);
        // Whirlwind channels while the button is held and has taken its 12 fury once, from 30 to
        // 18, after 5 ticks.
        assertEquals(18f, d.mana, 0.01f);
        mouse(0, 0);
        game.tick(1);
        assertEquals(CombatState.IDLE, d.state);
    }

    @Test
    void anAbilityStrikeKeepsItsOwnDamageAndItsPoiseLands() {
        ServerPlayer sp = hero("Nils");
        bar(sp, "arms_crush");
        click(0, 6);
        game.tick(30);
        var mob = spawn(ModEntities.GOBLIN_BOMBER.get(), sp, 0, 2);
        game.tick(1);
        tap(GLFW.GLFW_KEY_F1);
        click(0, 0);
        // Crush deals 6 times 1.2, or 7.2, so the bomber's 18 drops to 10.8.
        assertEquals(18f - 6f * 1.2f, mob.getHealth(), 0.01f);
        game.tick(25);
        click(0, 0);
        game.tick(30);
        assertTrue(mob.isStaggered());
    }

    @Test
    void aStompHurtsTheGoblinStandingAheadOnTheSameFloor() {
        ServerPlayer sp = hero("Rolf");
        bar(sp, "jug_stomp");
        var goblin = spawn(ModEntities.GOBLIN_RAIDER.get(), sp, 0, 2);
        tap(GLFW.GLFW_KEY_F1);
        click(0, 0);
        // Stomp deals 6 times 0.7, or 4.2, leaving the raider at 15.8.
        assertEquals(20f - 6f * 0.7f, goblin.getHealth(), 0.01f);
    }

    static void guiClick(double x, double y) {
        // Moves the GUI pointer first, so the zero-hold left click lands as a press and release at
        // that spot.
        game.client.mouseHandler.setGuiPosition(x, y);
        click(0, 0);
    }
}

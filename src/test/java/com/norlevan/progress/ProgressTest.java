/*
 * Runs the mod's progression features end to end on the launcher: talents, the talent bar,
 * attribute points, hero xp and levels, death penalties, food and the character panel. hero logs
 * in and sends a create request for a class. Each test then drives keys and clicks into the client
 * or sends payloads straight to the server, ticks the game, and checks the server-side
 * PlayerProgress and attachments against the client's ClientProgress copy and the drawn frame.
 * clickIcon and clickText find their targets in what a rendered frame actually drew, so clicks
 * follow the screens' layout. All tests share one launcher booted before them, each with its own
 * hero name.
 */
package com.norlevan.progress;

import static org.junit.jupiter.api.Assertions.*;

import com.norlevan.client.AttributeScreen;
import com.norlevan.client.CharacterPanelScreen;
import com.norlevan.client.ClientProgress;
import com.norlevan.client.SkillScreen;
import com.norlevan.net.BindTalentBarPayload;
import com.norlevan.net.CharacterChoicePayload;
import com.norlevan.net.LearnTalentPayload;
import com.norlevan.net.SpendAttributePayload;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModEntities;
import com.norlevan.registry.ModItems;

import host.Launcher;
import java.util.List;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Issue 5, progression: each job run on the launcher as a player would. */
class ProgressTest {
    /**
     * Id of the max health modifier the mod adds; tests read its amount to check the health bonus.
     */
    static final ResourceLocation HERO_HEALTH = ResourceLocation.fromNamespaceAndPath("norlevan", "hero_health");
    static Launcher game;

    @BeforeAll
    static void boot() {
        game = Launcher.boot();
    }

    /** Logs a player in and creates a hero of the class through the select screen's create request. */
    static ServerPlayer hero(String name, PlayerClass cls) {
        ServerPlayer sp = game.login(name);
        game.tick(2);
        // Byte 1 is the create request, and the class ordinal picks the hero's class.
        PacketDistributor.sendToServer(new CharacterChoicePayload((byte) 1, name, cls.ordinal(), 0));
        game.tick(2);
        // Closes whatever screen is left open so each test starts with no screen.
        game.client.setScreen(null);
        return sp;
    }

    /**
     * Presses and releases the key at once, with no tick between.
     */
    static void key(int key) {
        game.client.keyboardHandler.keyPress(0L, key, 0, 1, 0);
        game.client.keyboardHandler.keyPress(0L, key, 0, 0, 0);
    }

    /**
     * Moves the GUI cursor to the point and clicks the left button there, press then release.
     */
    static void click(double x, double y) {
        game.client.mouseHandler.setGuiPosition(x, y);
        game.client.mouseHandler.onPress(0L, 0, 1, 0);
        game.client.mouseHandler.onPress(0L, 0, 0, 0);
    }

    /** Clicks the middle of the node whose icon (path ending with iconEnd) the open screen draws. */
    static void clickIcon(String iconEnd) {
        // Renders a frame to collect the drawn textures; a missing icon fails the test with the
        // list of what was drawn.
        GuiGraphics g = game.client.renderFrameGraphics();
        var tex = g.drawnTextures.stream().filter(t -> t.texture().getPath().endsWith(iconEnd)).findFirst()
                .orElseThrow(() -> new AssertionError("no icon " + iconEnd + " in " + g.drawnTextures));
        // Clicks the centre of the icon's drawn rectangle.
        click(tex.x() + tex.width() / 2.0, tex.y() + tex.height() / 2.0);
    }

    /** Clicks the middle of a string the open screen draws (matched without its colour codes). */
    static void clickText(String text) {
        clickText(text, 0);
    }

    static void clickText(String text, int nth) {
        // Colour codes (a section sign and the character after it) are stripped before an exact
        // match; nth skips earlier matches, so 1 is the second.
        var d = game.client.renderFrameGraphics().drawnStrings.stream()
                .filter(t -> t.text().replaceAll("\u00A7.", "").equals(text)).skip(nth).findFirst().orElseThrow();
        // The x is the middle of the string's drawn width, and 4 pixels below its top lands inside
        // the text line.
        click(d.x() + game.client.font.width(d.text()) / 2.0, d.y() + 4);
    }

    static String icon(WarriorTalent t) {
        // Icons are named by the talent's enum position padded to three digits, so ordinal 7 gives
        // talent_007.png.
        return String.format("talent_%03d.png", t.ordinal());
    }

    static String last(List<Component> msgs) {
        // Last message with colour codes stripped, or an empty string when there are none.
        return msgs.isEmpty() ? "" : msgs.get(msgs.size() - 1).getString().replaceAll("\u00A7.", "");
    }

    @Test
    void talentsLearnForWarriorAndMageAndLockedTierIsRefusedAndTheStarterStaysAfterADeath() {
        ServerPlayer warrior = hero("Brann", PlayerClass.WARRIOR);
        // Kept across ticks; the asserts below expect the server's changes to show in this same
        // object.
        PlayerProgress p = warrior.getData(ModAttachments.PROGRESS);
        key(GLFW.GLFW_KEY_K);
        game.tick(1);
        assertInstanceOf(SkillScreen.class, game.client.screen);
        // Riposte is tier 2 (level 3): the screen sends nothing, the server refuses a forced request.
        clickIcon(icon(WarriorTalent.ARMS_RIPOSTE));
        game.tick(1);
        // A new warrior starts with one skill point, still unspent after the refused click.
        assertEquals(1, p.skillPoints);
        PacketDistributor.sendToServer(new LearnTalentPayload("arms_riposte"));
        game.tick(1);
        assertEquals("Cannot learn that talent yet.", last(warrior.actionBarMessages));
        assertEquals(1, p.skillPoints);
        // Sword Training is tier 1, so the click learns it and spends the one point.
        clickIcon(icon(WarriorTalent.ARMS_SWORD));
        game.tick(1);
        assertEquals("Learned: Sword Training", last(warrior.actionBarMessages));
        assertEquals(Set.of("arms_sword"), p.talents);
        assertEquals(0, p.skillPoints);
        // The client copy of the points is synced within the same tick.
        assertEquals(0, ClientProgress.points);
        assertTrue(game.client.renderFrame().contains("\u00A7eSword Training  \u00A77Passive  \u00A78T1  \u00A7aLEARNED"));

        ServerPlayer mage = hero("Ysolde", PlayerClass.MAGE);
        PlayerProgress mp = mage.getData(ModAttachments.PROGRESS);
        key(GLFW.GLFW_KEY_K);
        game.tick(1);
        // The mage's starter active is found by its ability icon rather than a numbered talent
        // icon.
        clickIcon("ability/firebolt.png");
        game.tick(1);
        // Firebolt is a starter active: it stays learned (the level-1 starter refund, run on every
        // sync, took it back right after "Learned").
        assertEquals("Learned: Firebolt", last(mage.actionBarMessages));
        assertEquals(Set.of("flame_firebolt"), mp.talents);
        assertEquals(0, mp.skillPoints);
        assertEquals(Set.of("flame_firebolt"), ClientProgress.talents);

        key(GLFW.GLFW_KEY_ESCAPE);
        // 1000 damage from a zombie kills the mage, so the respawn path runs.
        mage.hurt(mage.damageSources().mobAttack(EntityType.ZOMBIE.create(mage.serverLevel())), 1000f);
        // Respawn yields a new player object; the hero's data has to carry over to it.
        ServerPlayer fresh = game.server.getPlayerList().respawn(mage, false);
        game.tick(1);
        // Both once-only marks survive the death, so the next login runs neither the refund nor the gem migration.
        assertEquals(2, fresh.getData(ModAttachments.EQUIPMENT_GEM_MIGRATION_VERSION));
        // rejoin logs the player in again, and CONTINUE on the select screen picks the existing
        // hero.
        ServerPlayer back = game.rejoin(fresh);
        game.tick(1);
        clickText("CONTINUE");
        game.tick(1);
        PlayerProgress bp = back.getData(ModAttachments.PROGRESS);
        // The talent and the spent point are unchanged after the death and the login.
        assertEquals(List.of(Set.of("flame_firebolt"), 0), List.of(bp.talents, bp.skillPoints));
        assertEquals(Set.of("flame_firebolt"), ClientProgress.talents);
    }

    @Test
    void talentBarBindsALearnedActiveWithAnFKey() {
        ServerPlayer sp = hero("Torvald", PlayerClass.WARRIOR);
        PlayerProgress p = sp.getData(ModAttachments.PROGRESS);
        key(GLFW.GLFW_KEY_K);
        game.tick(1);
        // Switches the skill screen to the Bulwark tree before the taunt node is clicked.
        clickText("BULWARK");
        key(GLFW.GLFW_KEY_S);
        key(GLFW.GLFW_KEY_S);
        clickIcon(icon(WarriorTalent.BUL_TAUNT));
        game.tick(1);
        assertTrue(p.hasTalent(WarriorTalent.BUL_TAUNT));
        // F3 binds the selected node to bar index 2, the third slot.
        key(GLFW.GLFW_KEY_F3); // over the selected taunt node
        game.tick(1);
        assertEquals("bul_taunt", p.talentSlot(2));
        assertEquals("bul_taunt", ClientProgress.talentSlot(2));
        key(GLFW.GLFW_KEY_ESCAPE);
        // The hud's ability bar (8 slots of 20 px, centred) draws the taunt icon in slot 3 (F3).
        int slot3 = (427 - 158) / 2 + 2 * 20 + 2;
        assertTrue(game.client.renderFrameGraphics().drawnTextures.stream().anyMatch(t -> t.x() == slot3
                && t.texture().getPath().endsWith(icon(WarriorTalent.BUL_TAUNT))));
        // The server binds learned actives only, in slots 0-7.
        for (var bad : List.of(new BindTalentBarPayload((byte) 1, "bul_shield_wall"),
                new BindTalentBarPayload((byte) 8, "bul_taunt"))) {
            PacketDistributor.sendToServer(bad);
            game.tick(1);
            assertEquals("That talent cannot be bound there.", last(sp.actionBarMessages));
        }
        // Only the F3 binding is in the eight-slot bar; the refused requests changed nothing.
        assertEquals(List.of("", "", "bul_taunt", "", "", "", "", ""), p.talentBar());
    }

    @Test
    void attributePointsArePooledThenSpentOnConfirm() {
        ServerPlayer sp = hero("Hilda", PlayerClass.WARRIOR);
        PlayerProgress p = sp.getData(ModAttachments.PROGRESS);
        // 75 reaches level 2 and 110 more reaches level 3; at 10 points per level that is 20.
        ProgressEvents.grantXp(sp, 75 + 110); // level 3: 20 free points
        game.tick(1);
        key(GLFW.GLFW_KEY_J);
        game.tick(1);
        assertInstanceOf(AttributeScreen.class, game.client.screen);
        // The index picks which of the drawn buttons with that label is clicked, one per attribute
        // row as the trailing notes say.
        clickText("+10", 0);  // vitality
        clickText("+5", 1);   // endurance
        clickText("+5", 2);   // spirit
        // All 20 points are pending after 10 + 5 + 5, so a further +1 is refused by the screen.
        clickText("+1", 0);   // over the free points: nothing pending
        assertTrue(game.client.renderFrame().contains("\u00A77Level \u00A7f3  \u00A78|  \u00A77Free: \u00A7e0  \u00A78|  \u00A77(+10 per level)"));
        // Confirming applies the pending points on the server and opens the skill screen.
        clickText("Confirm & Talents (K)");
        game.tick(1);
        assertEquals(List.of(10, 5, 5, 0), List.of(p.vitality, p.endurance, p.spirit, p.attributePoints));
        assertInstanceOf(SkillScreen.class, game.client.screen);
        // Max health 28 (warrior) + 10 over the 20 base; stamina 120 + 2.5 and fury 60 + 2.5, halved while hungry.
        assertEquals(18.0, sp.getAttribute(Attributes.MAX_HEALTH).getModifier(HERO_HEALTH).amount());
        // Each endurance and spirit point adds 0.5 to its cap, so 5 points give the 2.5.
        assertEquals(122.5f / 2, ClientProgress.maxStamina);
        assertEquals(62.5f / 2, ClientProgress.maxSpirit);
        assertEquals(List.of(10, 5, 5, 0), List.of(ClientProgress.vitality, ClientProgress.endurance,
                ClientProgress.spirit, ClientProgress.attributePoints));
    }

    @Test
    void heroXpFromKillsOreAndBottlesLevelsUp() {
        ServerPlayer sp = hero("Aldo", PlayerClass.WARRIOR);
        PlayerProgress p = sp.getData(ModAttachments.PROGRESS);
        sp.teleportTo(300.5, 64, 300.5);
        game.tick(1);
        var level = sp.serverLevel();
        var zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(302, 64, 302);
        level.addFreshEntity(zombie);
        // 1000 damage from a player attack kills it at once, crediting the kill to the hero.
        zombie.hurt(sp.damageSources().playerAttack(sp), 1000f);
        assertEquals(10 + 5, p.xp); // monster 10, plus the First Blood achievement's 5
        var goblin = ModEntities.GOBLIN_RAIDER.get().create(level);
        goblin.moveTo(302, 64, 300);
        level.addFreshEntity(goblin);
        goblin.hurt(sp.damageSources().playerAttack(sp), 1000f);
        assertEquals(15 + 18, p.xp); // a battle mob pays 18 once (LootEvents paid another 10)
        BlockPos ore = new BlockPos(301, 64, 300);
        level.setBlock(ore, Blocks.IRON_ORE.defaultBlockState(), 3);
        // Breaking iron ore through the game mode pays 2 xp.
        sp.gameMode.destroyBlock(ore);
        assertEquals(33 + 2, p.xp);
        sp.getInventory().setItem(sp.getInventory().selected, new ItemStack(Items.EXPERIENCE_BOTTLE, 2));
        // Two uses throw both bottles; the tick lets them pay their xp.
        for (int i = 0; i < 2; i++) sp.gameMode.useItem(sp, level, sp.getMainHandItem(), InteractionHand.MAIN_HAND);
        game.tick(1);
        // 35 + 2 x 25 + 5 (the bottle achievement) = 90: level 2 at 75, 15 carried toward the next 110.
        assertEquals(List.of(2, 15, 2, 10), List.of(p.level, p.xp, p.skillPoints, p.attributePoints));
        assertEquals("LEVEL UP! 2 (+10 attr, +1 talent — K / J)", last(sp.chatMessages));
        assertEquals(0, sp.getInventory().countItem(Items.EXPERIENCE_BOTTLE));
        // The vanilla xp bar mirrors the hero level and progress: 15 of the 110 needed.
        assertEquals(2, game.client.player.experienceLevel);
        assertEquals(15f / 110, game.client.player.experienceProgress, 1e-6);
        assertEquals(List.of(2, 15, 110), List.of(ClientProgress.level, ClientProgress.xp, ClientProgress.xpNeeded));
    }

    @Test
    void oneLargeGrantCrossesLevelsAndStopsAtTheCap() {
        ServerPlayer sp = hero("Magnus", PlayerClass.WARRIOR);
        PlayerProgress p = sp.getData(ModAttachments.PROGRESS);
        // 335 = 75 + 110 + 145 + 5 ends at level 4 with 5 xp, 4 skill points (the starter one plus
        // one per level gained) and 30 attribute points.
        ProgressEvents.grantXp(sp, 75 + 110 + 145 + 5); // three levels and 5 over
        assertEquals(List.of(4, 5, 4, 30), List.of(p.level, p.xp, p.skillPoints, p.attributePoints));
        // A grant that crosses several levels sends one level-up message, not one per level.
        assertEquals(1, sp.chatMessages.stream().filter(m -> m.getString().contains("LEVEL UP!")).count());
        // A huge grant stops at the level cap of 50, and the xp left at the cap does not change
        // under further grants.
        ProgressEvents.grantXp(sp, 10_000_000);
        assertEquals(50, p.level);
        int xp = p.xp;
        ProgressEvents.grantXp(sp, 500);
        assertEquals(List.of(50, xp), List.of(p.level, p.xp));
        // The vanilla level shows the cap too.
        assertEquals(50, sp.experienceLevel);
    }

    @Test
    void deathDropsAQuarterOfTheGoldWearsGearAndRespawnSendsToTheHub() {
        ServerPlayer sp = hero("Edda", PlayerClass.WARRIOR);
        sp.teleportTo(400.5, 64, 400.5);
        // An iron chestplate is worn so the wear can be checked on armour as well as the shield.
        sp.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        game.tick(1);
        var zombie = EntityType.ZOMBIE.create(sp.serverLevel());
        sp.hurt(sp.damageSources().mobAttack(zombie), 1000f);
        assertTrue(sp.isDeadOrDying());
        // 80 gold in stacks of 64 and 16 lose 16 and 4, dropped at the corpse.
        assertEquals(60, sp.getInventory().countItem(ModItems.GOLD_COIN.get()));
        assertEquals(List.of(16, 4), sp.serverLevel().getEntitiesOfClass(ItemEntity.class, sp.getBoundingBox().inflate(2))
                .stream().map(e -> e.getItem().getCount()).toList());
        // 12% wear: shield 336 -> 40, chestplate 240 -> 29; the warden blade has no durability.
        assertEquals(40, sp.getOffhandItem().getDamageValue());
        assertEquals(29, sp.getItemBySlot(EquipmentSlot.CHEST).getDamageValue());
        assertTrue(sp.chatMessages.stream().anyMatch(m -> m.getString().equals("\u00A76Dropped \u00A7e20 gold\u00A76 at your corpse.")));
        ServerPlayer fresh = game.server.getPlayerList().respawn(sp, false);
        game.tick(1);
        // Respawn puts the hero in the hub at this fixed spot.
        assertEquals(new Vec3(-59.5, 65, 14.5), fresh.position());
        assertEquals(8.0, fresh.getAttribute(Attributes.MAX_HEALTH).getModifier(HERO_HEALTH).amount()); // warrior 28
        assertEquals("You wake in Hommlet. Recover, re-equip, return stronger.", last(fresh.chatMessages));
    }

    @Test
    void eatingFillsAFullnessSlotAndEndsHunger() {
        ServerPlayer sp = hero("Gunnar", PlayerClass.WARRIOR);
        // 21 ticks with nothing eaten are enough for the hunger state to apply.
        game.tick(21);
        // Nothing eaten yet: hungry, weak, health and caps halved, the hud says so.
        assertTrue(FoodService.isHungry(sp));
        assertTrue(sp.hasEffect(MobEffects.WEAKNESS));
        // The warrior's 28 max health is halved to 14, and the 120 stamina cap to 60.
        assertEquals(14f, sp.getMaxHealth());
        assertEquals(60f, ClientProgress.maxStamina);
        assertTrue(game.client.renderFrame().contains("\u00A7cHUNGRY"));
        var inv = sp.getInventory();
        // Moves bread into hotbar slot 8 and selects it so it is eaten from the main hand.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).is(Items.BREAD)) { inv.setItem(8, inv.getItem(i)); inv.setItem(i, ItemStack.EMPTY); }
        }
        inv.selected = 8;
        sp.gameMode.useItem(sp, sp.serverLevel(), sp.getMainHandItem(), InteractionHand.MAIN_HAND);
        // 32 ticks of eating, then 20 more.
        game.tick(32 + 20);
        // One bread was eaten, leaving 4.
        assertEquals(4, sp.getMainHandItem().getCount());
        assertFalse(FoodService.isHungry(sp));
        // Fullness slot 0 records the food and its remaining time in ticks.
        assertEquals("minecraft:bread", sp.getPersistentData().getString("norlevan_food_feed_item_0"));
        // 18000 ticks is 15 minutes; the tolerance of 20 allows for the ticks since the bread was
        // eaten.
        assertEquals(18000 - 40, sp.getPersistentData().getInt("norlevan_food_0"), 20);
        // With hunger gone, the health and stamina caps are back to full.
        assertEquals(28f, sp.getMaxHealth());
        assertEquals(120f, ClientProgress.maxStamina);
        float health = sp.getHealth();
        game.tick(60);
        assertTrue(sp.getHealth() > health, "the pulse heals"); // bread: ~0.8 health a second for 6 s
        assertFalse(sp.hasEffect(MobEffects.WEAKNESS));
        GuiGraphics g = game.client.renderFrameGraphics();
        List<String> hud = g.strings();
        assertTrue(hud.contains("14m") /* 15 min of bread, 895 s left */ && !hud.contains("\u00A7cHUNGRY"), hud.toString());
        // The hud also draws the bread item for its slot.
        assertTrue(g.drawnItems.stream().anyMatch(d -> d.stack().is(Items.BREAD)));
        // The hud takes its times from the server's table: cooked mutton keeps 20 min.
        inv.setItem(8, new ItemStack(Items.COOKED_MUTTON));
        game.tick(1); // the server marks it edible on a full hunger bar
        sp.gameMode.useItem(sp, sp.serverLevel(), sp.getMainHandItem(), InteractionHand.MAIN_HAND);
        game.tick(32 + 20);
        // 1198 seconds is 19.97 minutes, shown as 19m, so minutes are rounded down, as with 895
        // seconds shown as 14m.
        assertTrue(game.client.renderFrame().contains("19m"), game.client.renderFrame().toString()); // 1198 s left
    }

    @Test
    void characterPanelShowsTheHeroAndCosmeticArrowsChangeIt() {
        ServerPlayer sp = hero("Ilse", PlayerClass.MAGE);
        // E opens the character panel.
        key(GLFW.GLFW_KEY_E);
        game.tick(1);
        assertInstanceOf(CharacterPanelScreen.class, game.client.screen);
        List<String> frame = game.client.renderFrame();
        assertTrue(frame.contains("\u00A7eIlse") && frame.contains("\u00A77Mage"), frame.toString());
        clickText("COSMETICS");
        frame = game.client.renderFrame();
        // The value string comes right after the Skin label in the frame's string list.
        assertEquals("\u00A7f1", frame.get(frame.indexOf("\u00A77Skin") + 1)); // tone 0, shown from 1
        clickText(">", 1);  // the skin row's right arrow
        game.tick(1);
        // The server stores the new tone 1, which the panel shows as 2.
        assertEquals(1, sp.getData(ModAttachments.CHARACTER).skinTone);
        frame = game.client.renderFrame();
        assertEquals("\u00A7f2", frame.get(frame.indexOf("\u00A77Skin") + 1));
    }

    /**
     * Sends a learn request straight to the server, bypassing the screen's checks, then ticks
     * once.
     */
    static void learn(String id) {
        PacketDistributor.sendToServer(new LearnTalentPayload(id));
        game.tick(1);
    }

    @Test
    void serverChecksTreePointsAndExclusiveKeystonesForBothCatalogs() {
        ServerPlayer warrior = hero("Sigrun", PlayerClass.WARRIOR);
        PlayerProgress p = warrior.getData(ModAttachments.PROGRESS);
        // 20,000 xp gives many levels, so points don't limit what the tree rules allow.
        ProgressEvents.grantXp(warrior, 20_000); // level 20+, points to spare
        learn("arms_riposte"); // tier 2 needs 4 Arms points
        assertFalse(p.hasTalent("arms_riposte"));
        // Learning every Arms talent up to tier 3, in the order forTree returns them, gives the
        // points that unlock the higher tiers.
        for (WarriorTalent t : WarriorTalent.forTree(TalentTree.ARMS)) if (t.tier <= 3) learn(t.id());
        assertTrue(p.hasTalent("arms_riposte") && p.hasTalent("arms_cadence"));
        learn("arms_key_duelist");
        assertEquals("KEYSTONE: Duelist Edge", last(warrior.chatMessages));
        // Ravager is refused after Duelist: only one keystone of a tree can be learned.
        learn("arms_key_ravager");
        assertEquals("Cannot learn that talent yet.", last(warrior.actionBarMessages));
        assertFalse(p.hasTalent("arms_key_ravager"));
        // Learning the whole Bulwark list in order ends with the capstone learned but
        // bul_key_captain not.
        for (WarriorTalent t : WarriorTalent.forTree(TalentTree.BULWARK)) learn(t.id());
        assertFalse(p.hasTalent("bul_key_captain"));
        assertTrue(p.hasTalent("bul_capstone"));

        ServerPlayer mage = hero("Orla", PlayerClass.MAGE);
        PlayerProgress mp = mage.getData(ModAttachments.PROGRESS);
        ProgressEvents.grantXp(mage, 20_000);
        // The Frost nodes are addressed by their index in the forTree list.
        List<ClassTalentCatalog.Node> frost = ClassTalentCatalog.forTree(ClassTalentCatalog.Tree.FROST);
        learn(frost.get(5).id()); // tier 2 needs 4 Frost points
        assertFalse(mp.hasTalent(frost.get(5).id()));
        // Nodes 0 to 12 give 13 Frost points.
        for (int i = 0; i < 13; i++) learn(frost.get(i).id());
        assertEquals(13, ClassTalentCatalog.treePoints(ClassTalentCatalog.Tree.FROST, mp.talents));
        // Node 13 is a keystone and is learned first.
        learn(frost.get(13).id());
        learn(frost.get(14).id()); // the other keystone of the tree
        assertTrue(mp.hasTalent(frost.get(13).id()));
        assertFalse(mp.hasTalent(frost.get(14).id()));
        assertEquals("Cannot learn that talent yet.", last(mage.actionBarMessages));
        // Nodes 15 to 17 still learn after the refused keystone.
        for (int i = 15; i < 18; i++) learn(frost.get(i).id());
        assertTrue(mp.hasTalent(frost.get(17).id()));
    }

    @Test
    void attributeEscCommitsAndServerRefusesBadAmounts() {
        ServerPlayer sp = hero("Bjorn", PlayerClass.WARRIOR);
        PlayerProgress p = sp.getData(ModAttachments.PROGRESS);
        // 75 xp is exactly level 2, with 10 free points.
        ProgressEvents.grantXp(sp, 75); // 10 free points
        key(GLFW.GLFW_KEY_J);
        game.tick(1);
        clickText("+5", 0);
        // Escape commits the pending +5 to vitality instead of dropping it.
        key(GLFW.GLFW_KEY_ESCAPE);
        game.tick(1);
        assertNull(game.client.screen);
        assertEquals(List.of(5, 5), List.of(p.vitality, p.attributePoints));
        // Zero, a negative amount and 6 (over the 5 free points) are all refused, leaving spirit
        // and the pool unchanged.
        for (int amount : new int[] {0, -3, 6}) PacketDistributor.sendToServer(new SpendAttributePayload("spirit", amount));
        game.tick(1);
        assertEquals(List.of(0, 5), List.of(p.spirit, p.attributePoints));
    }
}

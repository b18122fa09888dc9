/*
 * Drives hero creation, selection and deletion through one booted game, acting as a player would.
 * The helpers render a frame, find a drawn string by its text with formatting codes removed, and
 * press and release the mouse over it, or send key presses and typed characters. Each test logs a
 * player in, clicks through the title, select, customize and delete screens, and ticks the game so
 * client packets reach the server. It then checks the server's character attachment, inventory,
 * position and messages against the client's synced state. The game is booted once per class, so
 * every test adds players to the same world.
 */
package com.norlevan.heroes;

import static org.junit.jupiter.api.Assertions.*;

import com.norlevan.client.CharacterSelectScreen;
import com.norlevan.client.ClientProgress;
import com.norlevan.client.DeleteCharacterScreen;
import com.norlevan.client.NorlevanTitleScreen;
import com.norlevan.net.CharacterChoicePayload;
import com.norlevan.progress.CharacterData;
import com.norlevan.progress.PlayerClass;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;
import com.norlevan.registry.ModSounds;

import host.Launcher;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics.DrawnString;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HeroesTest {
    static Launcher game;

    @BeforeAll
    static void boot() {
        // Booted once for the whole class, so state such as the hub origin and sound history
        // carries over from test to test.
        game = Launcher.boot();
    }

    // ---- the player's hands and eyes ----

    static List<DrawnString> frame() {
        // Renders a new frame on each call, so the positions read back belong to whatever screen
        // is open at that moment.
        return game.client.renderFrameGraphics().drawnStrings;
    }

    static String plain(String s) {
        // Removes each section sign together with the character after it, so "§e§lBea" becomes
        // "Bea".
        return s.replaceAll("§.", "");
    }

    static boolean drawn(String text) {
        // Compares the raw text, so callers must pass the exact formatting codes, unlike find,
        // which compares stripped text.
        return frame().stream().anyMatch(s -> s.text().equals(text));
    }

    static DrawnString find(String plainText) {
        // reduce((a, b) -> b) keeps the last match, which is the string drawn latest when the same
        // text appears twice. When nothing matches, the error message carries the whole rendered
        // frame.
        return frame().stream().filter(s -> plain(s.text()).equals(plainText)).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("not drawn: " + plainText + " in " + game.client.renderFrame()));
    }

    static void click(DrawnString s) {
        // Aims at the horizontal middle of the string's rendered width and 4 px below its top,
        // which puts the pointer inside the text's row. The two onPress calls press and then
        // release button 0.
        game.client.mouseHandler.setGuiPosition(s.x() + game.client.font.width(s.text()) / 2.0, s.y() + 4);
        game.client.mouseHandler.onPress(0, 0, 1, 0);
        game.client.mouseHandler.onPress(0, 0, 0, 0);
    }

    static void click(String plainText) {
        click(find(plainText));
    }

    /** The ‹ or › of a customize row, drawn 14 px under the row's label. */
    static void clickRow(String label, String glyph) {
        // Customize rows draw their arrows 14 px below the label, so only the glyph at exactly
        // that y is taken, and the other rows' arrows are left alone.
        int y = find(label).y() + 14;
        click(frame().stream().filter(s -> plain(s.text()).equals(glyph) && s.y() == y).findFirst().orElseThrow());
    }

    static void key(int key) {
        // Action 1 then 0 sends a press followed by a release, as a real keystroke would.
        game.client.keyboardHandler.keyPress(0, key, 0, 1, 0);
        game.client.keyboardHandler.keyPress(0, key, 0, 0, 0);
    }

    /** Clicks the text box showing {@code shown}, empties it and types. */
    static void retype(String shown, String text) {
        click(shown);
        // Sixteen backspaces empty any text of up to 16 characters, more than the 15 the name
        // field keeps in the create test.
        for (int i = 0; i < 16; i++) key(GLFW.GLFW_KEY_BACKSPACE);
        for (char c : text.toCharArray()) game.client.keyboardHandler.charTyped(0, c, 0);
    }

    static String last(List<Component> messages) {
        // Returns "" for an empty list, so a missing message fails an equality check rather than
        // throwing.
        return messages.isEmpty() ? "" : messages.getLast().getString();
    }

    static int count(ServerPlayer sp, Item item) {
        // Starts from the off hand and then adds the main inventory list, so armor slots are never
        // counted.
        int n = sp.getOffhandItem().is(item) ? sp.getOffhandItem().getCount() : 0;
        for (ItemStack s : sp.getInventory().items) if (s.is(item)) n += s.getCount();
        return n;
    }

    static double hubDistance(ServerPlayer sp) {
        BlockPos origin = game.server.overworld().getData(ModAttachments.HUB_ORIGIN);
        // Measures to the point origin + (0.5, 1, 4.5), where a new or continuing hero is placed;
        // the tests accept anything under 0.01 blocks as standing on it.
        return Math.sqrt(sp.distanceToSqr(origin.getX() + 0.5, origin.getY() + 1, origin.getZ() + 4.5));
    }

    /** A new player makes a hero of the class card named, keeping the account name. */
    static ServerPlayer hero(String name, String classCard) {
        ServerPlayer sp = game.login(name);
        // One tick lets the select screen open on the client before create starts clicking its
        // cards.
        game.tick(1);
        return create(sp, classCard);
    }

    static ServerPlayer create(ServerPlayer sp, String classCard) {
        click(classCard);
        click("CUSTOMIZE HERO");
        // The class card, then CUSTOMIZE HERO, then CREATE HERO, in that order; the tick
        // afterwards carries the choice to the server before created is checked.
        click("CREATE HERO");
        game.tick(1);
        assertTrue(sp.getData(ModAttachments.CHARACTER).created);
        return sp;
    }

    // ---- the jobs ----

    @Test
    void titleMenuReplacesVanillaOpensEachScreenPlaysItsThemeOnceAndQuits() {
        game.login("Tia");
        game.tick(1);
        var sounds = game.client.getSoundManager();
        var theme = ModSounds.HELLGATE.get().getLocation();
        // Counts the theme's earlier plays first, because earlier tests share the sound manager,
        // and only the increase is asserted.
        long before = sounds.played.stream().filter(s -> s.getLocation().equals(theme)).count();
        // Opening the vanilla TitleScreen has to end with the mod's NorlevanTitleScreen installed
        // in its place.
        game.client.setScreen(new TitleScreen());
        assertInstanceOf(NorlevanTitleScreen.class, game.client.screen);
        game.tick(40);
        // After 40 ticks the theme has been started exactly one more time, so it does not restart
        // while the screen stays open.
        assertEquals(before + 1, sounds.played.stream().filter(s -> s.getLocation().equals(theme)).count());
        assertTrue(sounds.playing.stream().anyMatch(s -> s.getLocation().equals(theme)));
        // Map.of gives no iteration order; each entry reopens the title screen first, so the order
        // does not matter.
        for (var button : Map.of("menu.singleplayer", SelectWorldScreen.class, "menu.multiplayer",
                JoinMultiplayerScreen.class, "Mods", ModListScreen.class, "menu.options", OptionsScreen.class).entrySet()) {
            game.client.setScreen(new TitleScreen());
            click(button.getKey());
            assertInstanceOf(button.getValue(), game.client.screen, button.getKey());
        }
        // Once the title screen has been left for other screens, the theme is no longer playing.
        assertFalse(sounds.playing.stream().anyMatch(s -> s.getLocation().equals(theme)));
        game.client.setScreen(new TitleScreen());
        click("menu.quit");
        assertFalse(game.client.isRunning());
    }

    @Test
    void loginOpensTheSelectScreenToContinueForAHero() {
        // rejoin with a player who already has a hero has to reopen the select screen in its
        // "welcome back" form rather than the create form.
        ServerPlayer sp = game.rejoin(hero("Bea", "WARRIOR"));
        game.tick(1);
        assertInstanceOf(CharacterSelectScreen.class, game.client.screen);
        assertTrue(game.client.renderFrame().containsAll(List.of("§7Welcome back", "§e§lBea",
                "§7the §fWarrior  §8·  §eLv 1", "CONTINUE", "CREATE NEW HERO", "DELETE HERO")));

        DrawnString delete = find("DELETE HERO");
        // A press 16 px below DELETE HERO lands in the gap under the buttons and has to open
        // nothing, not even the customize view.
        click(new DrawnString(delete.text(), delete.x(), delete.y() + 16));
        assertFalse(drawn("§6CUSTOMIZE YOUR HERO"));
        click("CREATE NEW HERO");
        click("CUSTOMIZE HERO");
        // BACK from customize returns to the returning-hero view, with CONTINUE offered again.
        click("BACK");
        assertTrue(game.client.renderFrame().containsAll(List.of("§7Welcome back", "CONTINUE")), game.client.renderFrame().toString());
    }

    @Test
    void createsAClericByCardAndAMageByTheClassArrowsWithKitHubAndSyncs() {
        ServerPlayer sp = game.login("Cora");
        game.tick(1);
        click("CLERIC");
        click("CUSTOMIZE HERO");
        // Each arrow moves one step through its option; the stored values checked later are gender
        // 1, skin tone 3, hair style 2 and hair color 1.
        clickRow("GENDER", "›");
        clickRow("SKIN COLOR", "›");
        clickRow("HAIR STYLE", "›");
        clickRow("HAIR COLOR", "‹");
        assertTrue(game.client.renderFrame().containsAll(List.of("§eCLERIC (FEMALE)", "§fLONG")));

        // The name field starts out filled with the account name, so retype finds it by "Cora".
        retype("Cora", "Al");
        click("CREATE HERO");
        game.tick(1);
        // "Al" has 2 characters and fails the 3–15 rule: the error reaches the action bar, nothing
        // is created, and the select screen stays open.
        assertEquals("§cHero name must be 3–15 characters.", last(game.client.player.actionBarMessages));
        assertFalse(sp.getData(ModAttachments.CHARACTER).created);
        assertInstanceOf(CharacterSelectScreen.class, game.client.screen);

        // The 17-character "Alina Brightwater" is stored as its first 15 characters, "Alina
        // Brightwat".
        retype("Al", "Alina Brightwater");
        click("CREATE HERO");
        game.tick(1);
        CharacterData data = sp.getData(ModAttachments.CHARACTER);
        assertEquals(List.of("Alina Brightwat", PlayerClass.CLERIC.ordinal(), 1, 3, 2, 1),
                List.of(data.name, data.classId, data.gender, data.skinTone, data.hairStyle, data.hairColor));
        assertNull(game.client.screen);
        // Cleric kit: 1 mace, 1 shield, 80 gold, 5 health and 3 mana potions, 3 portal scrolls, 1
        // compass, 5 of each food, and no warden blade.
        assertEquals(List.of(1, 1, 80, 5, 3, 3, 1, 5, 5, 5, 0), List.of(count(sp, Items.MACE), count(sp, Items.SHIELD),
                count(sp, ModItems.GOLD_COIN.get()), count(sp, ModItems.HEALTH_POTION.get()),
                count(sp, ModItems.MANA_POTION.get()), count(sp, ModItems.TOWN_PORTAL_SCROLL.get()),
                count(sp, ModItems.DUNGEON_COMPASS.get()), count(sp, Items.APPLE), count(sp, Items.BREAD),
                count(sp, Items.COOKED_COD), count(sp, ModItems.WARDEN_BLADE.get())));
        ItemStack book = sp.getInventory().items.stream().filter(s -> s.is(Items.WRITTEN_BOOK)).findFirst().orElseThrow();
        // The written book is linked to the field manual through a "patchouli:book" key in its
        // custom data.
        assertEquals("norlevan:field_manual", book.get(DataComponents.CUSTOM_DATA).copyTag().getString("patchouli:book"));
        assertTrue(hubDistance(sp) < 0.01, sp.position().toString());
        assertEquals("§6§lAlina Brightwat§r §7the §eCleric§7 — §680 gold", last(sp.actionBarMessages));
        assertEquals(List.of("Alina Brightwat", "Cleric", 3, 1), List.of(ClientProgress.characterName,
                ClientProgress.className, ClientProgress.classId, ClientProgress.level));
        assertTrue(drawn("§eAlina Brightwat §7the §fCleric"));

        // The second hero picks its class with the ‹ › drawn beside the hero's name.
        ServerPlayer mage = game.login("Dov");
        game.tick(1);
        // Dov never clicks a card, so the customize view opens on the default class, WARRIOR.
        click("CUSTOMIZE HERO");
        DrawnString label = find("WARRIOR (MALE)");
        // The class arrows sit on the same y as the class label, unlike the option rows, and they
        // are matched by raw text. Two presses step WARRIOR → ROGUE → MAGE.
        click(frame().stream().filter(s -> s.text().equals("›") && s.y() == label.y()).findFirst().orElseThrow());
        assertTrue(drawn("§eROGUE (MALE)"));
        click(frame().stream().filter(s -> s.text().equals("›") && s.y() == label.y()).findFirst().orElseThrow());
        assertTrue(drawn("§eMAGE (MALE)"));
        click("CREATE HERO");
        game.tick(1);
        assertEquals(PlayerClass.MAGE.ordinal(), mage.getData(ModAttachments.CHARACTER).classId);
        // The mage kit gets an ember staff, no shield, and the same 80 gold.
        assertEquals(List.of(1, 0, 80), List.of(count(mage, ModItems.EMBER_STAFF.get()), count(mage, Items.SHIELD),
                count(mage, ModItems.GOLD_COIN.get())));
        assertTrue(hubDistance(mage) < 0.01);
        assertEquals(List.of("Dov", "Mage"), List.of(ClientProgress.characterName, ClientProgress.className));
        // The client's maxSpirit has to equal the mana in the server's combat attachment.
        assertEquals(mage.getData(ModAttachments.COMBAT).mana, ClientProgress.maxSpirit);
    }

    @Test
    void continueWithoutAHeroReopensTheSelectScreenAndWithOneReturnsToTheHub() {
        ServerPlayer eli = game.login("Eli");
        game.tick(1);
        var first = game.client.screen;
        // Eli has no hero and so no CONTINUE button; the payload is sent by hand to test the
        // server's refusal.
        PacketDistributor.sendToServer(new CharacterChoicePayload(CharacterChoicePayload.CONTINUE, "", 0, 0));
        game.tick(1);
        assertEquals("§cNo character to continue — create one first.", last(eli.actionBarMessages));
        assertInstanceOf(CharacterSelectScreen.class, game.client.screen);
        assertNotSame(first, game.client.screen);
        assertFalse(drawn("CONTINUE"));

        ServerPlayer sp = hero("Fay", "WARRIOR");
        // The hero is moved far from the hub, so CONTINUE has to bring it back to the hub point.
        sp.teleportTo(game.server.overworld(), 300.5, 64, -200.5, 0, 0);
        sp = game.rejoin(sp);
        game.tick(1);
        click("CONTINUE");
        game.tick(1);
        assertNull(game.client.screen);
        assertTrue(hubDistance(sp) < 0.01, sp.position().toString());
        assertTrue(plain(last(sp.chatMessages)).startsWith("Welcome back, Fay the Warrior."), last(sp.chatMessages));
        // The gold is still 80, so CONTINUE does not hand out a second kit.
        assertEquals(80, count(sp, ModItems.GOLD_COIN.get()));
    }

    @Test
    void deleteNeedsTheExactWordThenWipesTheHeroResetsItsStatsAndReopensCreate() {
        // Hal never makes a hero, so his max health serves as the baseline without any class.
        ServerPlayer fresh = game.login("Hal");
        game.tick(1);
        float freshMaxHealth = fresh.getMaxHealth();
        ServerPlayer sp = game.rejoin(hero("Gil", "MAGE"));
        game.tick(1);
        assertNotEquals(freshMaxHealth, sp.getMaxHealth());
        click("DELETE HERO");
        assertInstanceOf(DeleteCharacterScreen.class, game.client.screen);
        assertTrue(drawn("§cDELETE Gil?"));

        // The placeholder "Type DELETE" is clicked; the lowercase word is refused, so the check is
        // case-sensitive and the hero stays.
        retype("Type DELETE", "delete");
        click("DELETE HERO");
        game.tick(1);
        assertInstanceOf(DeleteCharacterScreen.class, game.client.screen);
        assertTrue(sp.getData(ModAttachments.CHARACTER).created);

        retype("delete", "DELETE");
        click("DELETE HERO");
        game.tick(1);
        assertFalse(sp.getData(ModAttachments.CHARACTER).created);
        // Deleting empties every main inventory slot as well as clearing the created flag.
        assertTrue(sp.getInventory().items.stream().allMatch(ItemStack::isEmpty));
        assertEquals("Character deleted. Create a new hero.", plain(last(sp.chatMessages)));
        assertInstanceOf(CharacterSelectScreen.class, game.client.screen);
        assertTrue(drawn("§8· CHOOSE YOUR CLASS ·"));
        assertEquals(freshMaxHealth, sp.getMaxHealth());
        // The client name becomes "" and the spirit label goes back to "Fury", as it shows before
        // any class is chosen.
        assertEquals(List.of("", "Fury"), List.of(ClientProgress.characterName, ClientProgress.spiritLabel));
    }
}

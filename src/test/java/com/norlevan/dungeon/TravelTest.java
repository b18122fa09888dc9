/*
 * Tests travel on client and server together. Standing on a teleport pad opens the gate selector
 * screen, which the helpers drive by clicking widgets by label, typing into its boxes and reading
 * where text was drawn in a rendered frame. The tests cover searching, renaming and teleporting
 * from the hub pad, the selector staying the same screen while a player lingers, which blocks
 * count as the pad, the reach check on a chosen gate, and the town portal scroll from channelling
 * to portal to return.
 */
package com.norlevan.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlevan.client.TeleportGateScreen;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;
import com.norlevan.teleport.TownPortalService;

import host.Launcher;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics.DrawnString;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Teleport gates, their selector screen and the town portal scroll. */
class TravelTest {
    static Launcher game;
    static ServerLevel overworld;
    static BlockPos hub;

    @BeforeAll
    static void boot() {
        game = Launcher.boot();
        overworld = game.server.overworld();
        // Every pad and landing spot in these tests is an offset from this hub origin.
        hub = overworld.getData(ModAttachments.HUB_ORIGIN);
    }

    static void standAt(ServerPlayer sp, BlockPos feet) {
        // Centres the player on feet's block at its exact height, so blockPosition() afterwards
        // equals feet.
        sp.teleportTo(overworld, feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5, 0, 0);
    }

    static List<String> widgets() {
        // Returns the labels of every widget on the open screen in child order, used both in
        // assertions and in failure messages.
        return game.client.screen.children().stream().filter(c -> c instanceof AbstractWidget)
                .map(c -> ((AbstractWidget) c).getMessage().getString()).toList();
    }

    static void click(String label) {
        // Finds the first widget with exactly this label, or throws an AssertionError listing the
        // labels that are there.
        AbstractWidget w = game.client.screen.children().stream()
                .filter(c -> c instanceof AbstractWidget a && a.getMessage().getString().equals(label))
                .map(c -> (AbstractWidget) c).findFirst().orElseThrow(() -> new AssertionError(label + " not in " + widgets()));
        clickAt(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
    }

    static void clickAt(double x, double y) {
        // Moves the pointer to the given GUI coordinates, then sends a press and a release of
        // button 0, which make one full click.
        game.client.mouseHandler.setGuiPosition(x, y);
        game.client.mouseHandler.onPress(0, 0, 1, 0);
        game.client.mouseHandler.onPress(0, 0, 0, 0);
    }

    /** The first place the text is drawn in the current frame. */
    static DrawnString drawn(String text) {
        // Renders a new frame and matches the text exactly; orElseThrow fails when the text was
        // not drawn.
        return game.client.renderFrameGraphics().drawnStrings.stream()
                .filter(s -> s.text().equals(text)).findFirst().orElseThrow();
    }

    static void retype(String box, String text) {
        // Clicks the box to focus it, presses key code 259 thirty times, then types the new text,
        // all without a tick in between.
        click(box);
        for (int i = 0; i < 30; i++) game.client.keyboardHandler.keyPress(0, 259, 0, 1, 0);
        text.chars().forEach(c -> game.client.keyboardHandler.charTyped(0, c, 0));
    }

    /** Types as a player does, one key a tick. */
    static void typeAtPace(String text) {
        text.chars().forEach(c -> {
            game.client.keyboardHandler.charTyped(0, c, 0);
            // A tick after each character lets the game run between keys, which retype does not
            // do.
            game.tick(1);
        });
    }

    static String box(String label) {
        // Finds an EditBox by its message, which serves as the box's label, and returns the text
        // it currently holds.
        return game.client.screen.children().stream().filter(c -> c instanceof EditBox e && e.getMessage().getString().equals(label))
                .map(c -> ((EditBox) c).getValue()).findFirst().orElseThrow();
    }

    static TeleportGateScreen waitForSelector() {
        // Ticks up to 80 times while waiting for the selector, then fails through assertInstanceOf
        // if it never opened.
        for (int i = 0; i < 80 && !(game.client.screen instanceof TeleportGateScreen); i++) game.tick(1);
        return assertInstanceOf(TeleportGateScreen.class, game.client.screen);
    }

    static void useScroll(ServerPlayer sp, ItemStack scroll) {
        // Uses whatever stack is passed without putting it in hand, so a test sets the hand once
        // and keeps a reference to that stack for count checks.
        sp.gameMode.useItem(sp, sp.level(), scroll, InteractionHand.MAIN_HAND);
    }

    @Test
    void theHubPadSelectorSearchesRenamesAndTeleports() {
        ServerPlayer sp = game.login("Gatekeeper");
        game.tick(1);
        standAt(sp, hub.offset(0, 1, 9));
        waitForSelector();
        DrawnString thirdRowTag = drawn("EQUIPMENT");
        // Rows sit above their tag text; clicking 17 pixels above the EQUIPMENT tag selects the
        // Blacksmith Forge row.
        clickAt(thirdRowTag.x(), thirdRowTag.y() - 17);
        assertEquals("Blacksmith Forge", box("Gate name"));
        // Filtering by forge keeps the forge row and drops the Chapel.
        retype("Search", "forge");
        game.tick(1);
        assertTrue(widgets().contains("Blacksmith Forge"));
        assertFalse(widgets().contains("Chapel"));

        click("Blacksmith Forge");
        // The saved name loses its leading space and is cut to 23 characters, leaving Forge of the
        // Northern H.
        retype("Gate name", " Forge of the Northern Hammer");
        TeleportGateScreen before = (TeleportGateScreen) game.client.screen;
        click("SAVE NAME");
        game.tick(1);
        // A successful rename opens a new screen instance.
        assertNotSame(before, game.client.screen);
        assertTrue(widgets().contains("Forge of the Northern H"), widgets().toString());
        assertEquals("§6Gate renamed to §fForge of the Northern H§6.", sp.actionBarMessages.getLast().getString());

        int messages = sp.actionBarMessages.size();
        before = (TeleportGateScreen) game.client.screen;
        // A blank name is refused quietly: the same screen stays open and no message is added.
        retype("Gate name", "   ");
        click("SAVE NAME");
        game.tick(1);
        assertSame(before, game.client.screen);
        assertEquals(messages, sp.actionBarMessages.size());
        assertTrue(widgets().contains("Hommlet Plaza"));

        click("Forge of the Northern H");
        click("TELEPORT");
        game.tick(1);
        assertNull(game.client.screen);
        // The forge gate's landing spot is nine blocks west, two up and two north of the hub
        // origin.
        assertEquals(hub.offset(-9, 2, -2), sp.blockPosition());
        assertEquals("§6Teleporting to §fForge of the Northern H§6.", sp.chatMessages.getLast().getString());
    }

    @Test
    void aPlayerStandingOnThePadKeepsOneSelectorAndWhatWasTypedAtAPlayersPace() {
        ServerPlayer sp = game.login("Lingerer");
        game.tick(1);
        // Clears any screen left over from an earlier test, so waitForSelector only sees the
        // selector this pad opens.
        game.client.setScreen(null);
        standAt(sp, hub.offset(0, 1, 9));
        TeleportGateScreen selector = waitForSelector();
        click("Search");
        typeAtPace("chap"); // the search box keeps the focus and filters the list
        // After typing chap, only the Chapel row is listed, between the search box and the name
        // box.
        assertEquals(List.of("PLAYER", "TOWN", "Search", "Chapel", "Gate name", "TELEPORT", "SAVE NAME"), widgets());
        click("Chapel");
        click("Gate name");
        // The name box already holds the chosen gate's name, so the typed text is appended, giving
        // Chapel Hall.
        typeAtPace(" Hall");
        // 200 ticks on the pad must neither replace the open selector nor reset either box.
        game.tick(200);
        assertSame(selector, game.client.screen);
        assertEquals("chap", box("Search"));
        assertEquals("Chapel Hall", box("Gate name"));

        game.client.keyboardHandler.keyPress(0, 256, 0, 1, 0);
        game.tick(40);
        assertNull(game.client.screen);
        standAt(sp, hub.offset(0, 1, 4));
        // After 25 ticks off the pad, stepping back on must open a new selector rather than keep
        // the old one.
        game.tick(25);
        standAt(sp, hub.offset(0, 1, 9));
        assertNotSame(selector, waitForSelector());
    }

    @Test
    void theHubPadIsThePedestalAndAGateOutOfReachIsRefused() {
        ServerPlayer sp = game.login("Padwalker");
        game.tick(1);
        game.client.setScreen(null);
        // Two blocks short of the pad centre, 25 ticks open nothing; one block east of the centre
        // still counts as the pad.
        standAt(sp, hub.offset(0, 1, 7));
        game.tick(25);
        assertNull(game.client.screen);
        standAt(sp, hub.offset(1, 1, 9));
        waitForSelector();
        standAt(sp, hub.offset(0, 1, 4));
        game.tick(20);

        BlockPos mine = overworld.getData(ModAttachments.MINE_ENTRANCE);
        standAt(sp, mine.offset(0, 1, 0));
        ItemStack map = new ItemStack(ModItems.MINE_MAP.get());
        sp.setItemInHand(InteractionHand.MAIN_HAND, map);
        // The map is used at the mine gate, which lights its portal pad; standing on that pad then
        // opens the selector.
        sp.gameMode.useItem(sp, sp.level(), map, InteractionHand.MAIN_HAND);
        standAt(sp, DungeonSites.portalPad(mine));
        // Clears whatever screen is open, so the wait below finds the one the mine pad opens.
        game.client.setScreen(null);
        waitForSelector();
        retype("Search", "mine");
        game.tick(1);
        click("Abandoned Mine");
        // Moving 30 blocks east after choosing the mine makes the server refuse the teleport.
        standAt(sp, mine.offset(30, 1, 0));
        click("TELEPORT");
        game.tick(1);
        assertEquals("§cThat gate is not available.", sp.actionBarMessages.getLast().getString());
    }

    @Test
    void theTownPortalScrollChannelsOpensAPortalAndThePortalTakesThePlayerBack() {
        ServerPlayer sp = game.login("Porter");
        game.tick(1);
        ItemStack scroll = new ItemStack(ModItems.TOWN_PORTAL_SCROLL.get(), 3);
        sp.setItemInHand(InteractionHand.MAIN_HAND, scroll);
        standAt(sp, hub.offset(0, 1, 4));
        useScroll(sp, scroll);
        // Reading the scroll in town is refused at once, and no channelling starts.
        assertEquals("§7You are already in Hommlet.", sp.actionBarMessages.getLast().getString());
        assertFalse(sp.isUsingItem());

        BlockPos source = hub.offset(200, 0, 0);
        standAt(sp, source);
        useScroll(sp, scroll);
        // Thirty ticks into the channel, a two-block move interrupts it on the next tick.
        game.tick(30);
        standAt(sp, source.offset(2, 0, 0));
        game.tick(1);
        assertEquals("§c✖ §7Town portal interrupted — you moved.", sp.actionBarMessages.getLast().getString());
        standAt(sp, source);
        useScroll(sp, scroll);
        game.tick(30);
        // Any hit during the channel stops it and ends the item use.
        sp.hurt(sp.damageSources().generic(), 1f);
        assertEquals("§c✖ §7Town portal interrupted — you were hit.", sp.actionBarMessages.getLast().getString());
        assertFalse(sp.isUsingItem());
        useScroll(sp, scroll);
        game.tick(30);
        // Releasing use before the end cancels the channel. None of the three failed attempts used
        // up a scroll.
        sp.releaseUsingItem();
        assertEquals("§c✖ §7Town portal cancelled.", sp.actionBarMessages.getLast().getString());
        assertEquals(3, scroll.getCount());

        useScroll(sp, scroll);
        // The channel finishes between 99 and 101 ticks: after 99 the player is still at the
        // source, and two ticks later one scroll is gone and the player stands at hub + (0, 1,
        // 11).
        game.tick(99);
        assertEquals(source, sp.blockPosition());
        game.tick(2);
        assertEquals(2, scroll.getCount());
        assertEquals(hub.offset(0, 1, 11), sp.blockPosition());
        // The portal marks its source with blackstone and is listed under its owner's name.
        assertTrue(overworld.getBlockState(source).is(Blocks.BLACKSTONE));
        assertEquals("Porter", TownPortalService.activePortals(overworld).getFirst().ownerName());

        standAt(sp, hub.offset(0, 1, 9));
        waitForSelector();
        click("PLAYER");
        DrawnString marker = drawn("Portal - Porter");
        // Clicking 6 pixels left of and 4 below the point where the portal's label is drawn
        // selects it; its name then fills the Gate name box.
        clickAt(marker.x() - 6, marker.y() + 4);
        assertTrue(widgets().contains("Portal - Porter"), widgets().toString());
        assertEquals("Portal - Porter", box("Gate name"));
        click("TELEPORT");
        game.tick(1);
        // Taking the portal lands the player two blocks east of the source and one up. It also
        // closes the portal: the list empties, the blackstone is gone, and no soul torch remains
        // at either end.
        assertEquals(source.offset(2, 1, 0), sp.blockPosition());
        assertTrue(TownPortalService.activePortals(overworld).isEmpty());
        assertTrue(overworld.getBlockState(source).isAir());
        for (BlockPos torch : List.of(source.offset(2, 1, 0), source.offset(-2, 1, 0), hub.offset(2, 1, 9), hub.offset(-2, 1, 9)))
            assertFalse(overworld.getBlockState(torch).is(Blocks.SOUL_TORCH), torch.toString());
    }

    @Test
    void aPortalPickedOnItsOverworldSourcePadLeadsToTown() {
        ServerPlayer sp = game.login("Homebound");
        game.tick(1);
        ItemStack scroll = new ItemStack(ModItems.TOWN_PORTAL_SCROLL.get(), 1);
        sp.setItemInHand(InteractionHand.MAIN_HAND, scroll);
        BlockPos source = hub.offset(-150, 0, 40);
        standAt(sp, source);
        useScroll(sp, scroll);
        // 101 ticks let the channel finish, and the player arrives in town.
        game.tick(101);
        // Back on the portal's own source pad, choosing the player's portal must lead to town
        // rather than back to the source.
        standAt(sp, source);
        game.client.setScreen(null);
        waitForSelector();
        click("PLAYER");
        click("Portal - Homebound");
        click("TELEPORT");
        game.tick(1);
        assertEquals(hub.offset(0, 1, 11), sp.blockPosition(), sp.actionBarMessages.getLast().getString());
    }
}

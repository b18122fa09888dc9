package com.norlevan.progress;

import static org.junit.jupiter.api.Assertions.*;

import com.norlevan.client.ClientProgress;
import com.norlevan.client.SkillScreen;
import com.norlevan.net.CharacterChoicePayload;
import com.norlevan.registry.ModAttachments;

import host.Launcher;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ProgressTest {
    static Launcher game;

    @BeforeAll
    static void boot() {
        game = Launcher.boot();
    }

    /** Logs a player in and creates a hero of the class through the select screen's create request. */
    static ServerPlayer hero(String name, PlayerClass cls) {
        ServerPlayer sp = game.login(name);
        game.tick(2);
        PacketDistributor.sendToServer(new CharacterChoicePayload((byte) 1, name, cls.ordinal(), 0));
        game.tick(2);
        game.client.setScreen(null);
        return sp;
    }

    static void key(int key) {
        game.client.keyboardHandler.keyPress(0L, key, 0, 1, 0);
        game.client.keyboardHandler.keyPress(0L, key, 0, 0, 0);
    }

    static void click(double x, double y) {
        game.client.mouseHandler.setGuiPosition(x, y);
        game.client.mouseHandler.onPress(0L, 0, 1, 0);
        game.client.mouseHandler.onPress(0L, 0, 0, 0);
    }

    /** Clicks the middle of the node whose icon (path ending with iconEnd) the open screen draws. */
    static void clickIcon(String iconEnd) {
        GuiGraphics g = game.client.renderFrameGraphics();
        var tex = g.drawnTextures.stream().filter(t -> t.texture().getPath().endsWith(iconEnd)).findFirst()
                .orElseThrow(() -> new AssertionError("no icon " + iconEnd + " in " + g.drawnTextures));
        click(tex.x() + tex.width() / 2.0, tex.y() + tex.height() / 2.0);
    }

    static String icon(WarriorTalent t) {
        return String.format("talent_%03d.png", t.ordinal());
    }

    static String last(java.util.List<net.minecraft.network.chat.Component> msgs) {
        return msgs.isEmpty() ? "" : msgs.get(msgs.size() - 1).getString().replaceAll("\u00A7.", "");
    }

    @Test
    void talentsLearnForWarriorAndMageAndLockedTierIsRefused() {
        ServerPlayer warrior = hero("Brann", PlayerClass.WARRIOR);
        PlayerProgress p = warrior.getData(ModAttachments.PROGRESS);
        key(GLFW.GLFW_KEY_K);
        game.tick(1);
        assertInstanceOf(SkillScreen.class, game.client.screen);
        // Riposte is tier 2 (level 3): the screen sends nothing, the server refuses a forced request.
        clickIcon(icon(WarriorTalent.ARMS_RIPOSTE));
        game.tick(1);
        assertEquals(1, p.skillPoints);
        PacketDistributor.sendToServer(new com.norlevan.net.LearnTalentPayload("arms_riposte"));
        game.tick(1);
        assertEquals("Cannot learn that talent yet.", last(warrior.actionBarMessages));
        assertEquals(1, p.skillPoints);
        clickIcon(icon(WarriorTalent.ARMS_SWORD));
        game.tick(1);
        assertEquals("Learned: Sword Training", last(warrior.actionBarMessages));
        assertEquals(java.util.Set.of("arms_sword"), p.talents);
        assertEquals(0, p.skillPoints);
        assertEquals(0, ClientProgress.points);
        assertTrue(game.client.renderFrame().contains("\u00A7eSword Training  \u00A77Passive  \u00A78T1  \u00A7aLEARNED"));

        ServerPlayer mage = hero("Ysolde", PlayerClass.MAGE);
        PlayerProgress mp = mage.getData(ModAttachments.PROGRESS);
        key(GLFW.GLFW_KEY_K);
        game.tick(1);
        clickIcon("ability/firebolt.png");
        game.tick(1);
        // Firebolt is a starter active: it stays learned (the level-1 starter refund took it back).
        assertEquals("Learned: Firebolt", last(mage.actionBarMessages));
        assertEquals(java.util.Set.of("flame_firebolt"), mp.talents);
        assertEquals(0, mp.skillPoints);
        assertEquals(java.util.Set.of("flame_firebolt"), ClientProgress.talents);
    }
}

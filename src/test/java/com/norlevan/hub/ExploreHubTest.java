package com.norlevan.hub;

import com.norlevan.registry.ModAttachments;
import host.Launcher;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.*;

class ExploreHubTest {
    static Launcher game;
    @BeforeAll static void boot() { game = Launcher.boot(); }

    static void clickText(String text) {
        GuiGraphics g = game.client.renderFrameGraphics();
        for (var s : g.drawnStrings) if (s.text().contains(text)) {
            game.client.mouseHandler.setGuiPosition(s.x() + 2, s.y() + 2);
            game.client.mouseHandler.onPress(0, 0, 1, 0);
            game.client.mouseHandler.onPress(0, 0, 0, 0);
            return;
        }
        throw new AssertionError("no " + text + " in " + g.strings());
    }

    @Test void explore() {
        ServerPlayer sp = game.login("Alice");
        game.tick(1);
        System.out.println("screen " + game.screenName());
        game.client.renderFrameGraphics().drawnStrings.forEach(System.out::println);
        for (var c : game.client.screen.children()) System.out.println("child " + c);
        clickText("CUSTOMIZE HERO");
        game.tick(1);
        System.out.println("screen " + game.screenName());
        game.client.renderFrameGraphics().drawnStrings.forEach(System.out::println);
        for (var c : game.client.screen.children()) System.out.println("child " + c + " " + (c instanceof AbstractWidget w ? w.getX()+","+w.getY()+" "+w.getMessage().getString() : ""));
        var lvl = sp.serverLevel();
        System.out.println("origin " + lvl.getData(ModAttachments.HUB_ORIGIN) + " mine " + lvl.getData(ModAttachments.MINE_ENTRANCE) + " pos " + sp.position());
        for (Villager v : lvl.getEntitiesOfClass(Villager.class, new AABB(-1000, -100, -1000, 1000, 400, 1000)))
            System.out.println(v.getCustomName().getString() + " " + v.position() + " " + v.getPersistentData());
    }
}

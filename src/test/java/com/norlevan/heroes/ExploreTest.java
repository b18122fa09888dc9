package com.norlevan.heroes;

import host.Launcher;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.*;

class ExploreTest {
    static Launcher game;
    @BeforeAll static void boot() { game = Launcher.boot(); }

    static void dump(String label) {
        System.out.println("=== " + label + " screen=" + game.screenName());
        for (GuiGraphics.DrawnString s : game.client.renderFrameGraphics().drawnStrings) System.out.println("  " + s);
    }

    @Test void explore() {
        System.out.println(game.log);
        game.tick(2);
        dump("after boot");
        var sp = game.login("Alice");
        game.tick(2);
        dump("after login Alice");
        System.out.println(sp.chatMessages + " / " + sp.actionBarMessages);
    }
}

/*
 * Boots the launcher harness, runs five ticks, and checks that start-up registered the mod's items
 * and entities, turned on keepInventory and built the hub. It also checks that a player is logged
 * in and that the client shows the class selection screen with its heading drawn.
 */
package com.norlevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlevan.client.CharacterSelectScreen;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModEntities;
import com.norlevan.registry.ModItems;

import host.Launcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void bootRegistersBuildsTheHubAndOpensTheSelectScreenAtLogin() {
        Launcher game = Launcher.boot();
        game.tick(5);

        assertEquals("norlevan:warden_blade", BuiltInRegistries.ITEM.getKey(ModItems.WARDEN_BLADE.get()).toString());
        assertEquals("norlevan:foreman", BuiltInRegistries.ENTITY_TYPE.getKey(ModEntities.FOREMAN.get()).toString());
        assertTrue(game.server.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY));
        assertTrue(game.server.overworld().getData(ModAttachments.HUB_BUILT));
        assertNotNull(game.player());
        CharacterSelectScreen screen = assertInstanceOf(CharacterSelectScreen.class, game.client.screen);
        // Passing the screen as the failure message prints its toString on a miss. renderFrame
        // returns the drawn strings, which are searched here by substring.
        assertTrue(game.client.renderFrame().stream().anyMatch(s -> s.contains("CHOOSE YOUR CLASS")), screen.toString());
    }
}

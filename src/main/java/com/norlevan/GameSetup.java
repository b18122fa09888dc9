/*
 * Turns keepInventory on the first time a server starts with a world, and stores a boolean flag on
 * the overworld so that later starts leave the rule as the player set it.
 */
package com.norlevan;

import com.norlevan.registry.ModAttachments;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@EventBusSubscriber(modid = Norlevan.MODID)
public final class GameSetup {
    private GameSetup() {}

    /** Once per fresh world, after its rules load: keepInventory defaults on. */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.overworld();
        // A set flag means the default has already run once, so a rule the player later turned off
        // stays off.
        if (overworld.getData(ModAttachments.RULES_DEFAULTED)) return;
        server.getGameRules().getRule(GameRules.RULE_KEEPINVENTORY)
                .set(true, server);
        overworld.setData(ModAttachments.RULES_DEFAULTED, true);
        Norlevan.LOGGER.info("Norlevan world defaults applied: keepInventory=true");
    }
}

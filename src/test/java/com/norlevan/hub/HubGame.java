package com.norlevan.hub;

import com.norlevan.net.CharacterChoicePayload;
import com.norlevan.registry.ModAttachments;

import host.Launcher;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;

abstract class HubGame {
    static Launcher game;
    static ServerLevel world;
    static BlockPos origin;

    @BeforeAll
    static void boot() {
        game = Launcher.boot();
        world = game.server.overworld();
        origin = world.getData(ModAttachments.HUB_ORIGIN);
    }

    /** Logs in and makes a hero the way the select screen's CREATE HERO does; the player lands in town. */
    static ServerPlayer hero(String name) {
        ServerPlayer sp = game.login(name);
        game.tick(1);
        PacketDistributor.sendToServer(new CharacterChoicePayload((byte) 1, name, 0, 0));
        game.client.screen.onClose();
        game.tick(1);
        return sp;
    }

    static AABB town() {
        return new AABB(origin.getX() - 40, origin.getY() - 5, origin.getZ() - 40, origin.getX() + 40, origin.getY() + 20, origin.getZ() + 40);
    }

    static List<Villager> villagers() {
        return world.getEntitiesOfClass(Villager.class, town());
    }

    static Villager npc(String name) {
        return villagers().stream().filter(v -> v.getCustomName().getString().contains(name)).findFirst().orElseThrow();
    }

    /** Clicks the open screen's widget whose label contains the text; false if none is clickable. */
    static boolean click(String label) {
        for (var child : List.copyOf(game.client.screen.children())) {
            if (child instanceof AbstractWidget w && w.getMessage().getString().contains(label)) {
                if (!w.active) return false;
                clickAt(w.getX() + 2, w.getY() + 2);
                return true;
            }
        }
        return false;
    }

    static boolean drawn(String text) {
        return game.client.renderFrame().stream().anyMatch(s -> s.contains(text));
    }

    static void useOn(ServerPlayer sp, BlockPos pos) {
        sp.gameMode.useItemOn(sp, sp.level(), sp.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
        game.tick(1);
    }

    static int count(ServerPlayer sp, Item item) {
        int n = 0;
        for (ItemStack s : sp.getInventory().items) if (s.is(item)) n += s.getCount();
        return n;
    }

    static String last(List<?> messages) {
        return messages.isEmpty() ? "" : String.valueOf(((Component) messages.getLast()).getString());
    }

    /** A key pressed and released on the window. */
    static void key(int key) {
        game.client.keyboardHandler.keyPress(0, key, 0, 1, 0);
        game.client.keyboardHandler.keyPress(0, key, 0, 0, 0);
        game.tick(1);
    }

    /** Clicks the button labelled {@code label} on the row where {@code rowText} is drawn. */
    static boolean clickBeside(String rowText, String label) {
        for (var row : game.client.renderFrameGraphics().drawnStrings) for (var child : List.copyOf(game.client.screen.children())) {
            if (row.text().contains(rowText) && child instanceof AbstractWidget w
                    && w.getMessage().getString().contains(label) && Math.abs(w.getY() - row.y()) <= 6) {
                clickAt(w.getX() + 2, w.getY() + 2);
                return true;
            }
        }
        return false;
    }

    /** Clicks on text the open screen drew (hit boxes that are not widgets, such as tabs and list rows). */
    static void clickText(String text) {
        var s = game.client.renderFrameGraphics().drawnStrings.stream()
                .filter(d -> d.text().contains(text)).reduce((hud, screen) -> screen).orElseThrow();
        clickAt(s.x() + 2, s.y() + 2);
    }

    /** A left click at a gui position, then one tick. */
    static void clickAt(double x, double y) {
        game.client.mouseHandler.setGuiPosition(x, y);
        game.client.mouseHandler.onPress(0, 0, 1, 0);
        game.client.mouseHandler.onPress(0, 0, 0, 0);
        game.tick(1);
    }

    /** Kills one mob of the type beside the player (monsters are not let into town). */
    static void kill(ServerPlayer sp, EntityType<? extends Mob> type) {
        var mob = type.create(world);
        mob.moveTo(sp.getX() + 2, sp.getY(), sp.getZ(), 0, 0);
        world.addFreshEntity(mob);
        mob.hurt(sp.damageSources().playerAttack(sp), 1000);
        game.tick(1);
    }

    /** Talks to the mayor and opens his quest board. */
    static void openBoard(ServerPlayer sp) {
        sp.interactOn(npc("Mayor Aldric"), InteractionHand.MAIN_HAND);
        game.tick(1);
        click("Open quest board");
    }

    static void removeItems(ServerPlayer sp, Item item, int n) {
        for (ItemStack s : sp.getInventory().items) {
            if (s.is(item)) {
                int take = Math.min(n, s.getCount());
                s.shrink(take);
                n -= take;
            }
        }
    }

    static ItemStack find(ServerPlayer sp, Item item) {
        return sp.getInventory().items.stream().filter(s -> s.is(item)).findFirst().orElse(ItemStack.EMPTY);
    }
}

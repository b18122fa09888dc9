package com.norlevan.hub;

import static org.junit.jupiter.api.Assertions.*;

import com.norlevan.client.NpcInteractionScreen;
import com.norlevan.net.CharacterChoicePayload;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;

import host.Launcher;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HubTownTest {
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
                game.client.mouseHandler.setGuiPosition(w.getX() + 2, w.getY() + 2);
                game.client.mouseHandler.onPress(0, 0, 1, 0);
                game.client.mouseHandler.onPress(0, 0, 0, 0);
                game.tick(1);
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
        return messages.isEmpty() ? "" : String.valueOf(((net.minecraft.network.chat.Component) messages.getLast()).getString());
    }

    @Test
    void hubIsBuiltWithChestsSignsVillagersAndMineGateAndRebuiltWhenOutdated() {
        assertEquals(new BlockPos(-60, 64, 10), origin);
        assertTrue(world.getData(ModAttachments.HUB_BUILT));
        assertEquals(HubTown.HUB_LAYOUT_VERSION, world.getData(ModAttachments.HUB_VERSION));
        ChestBlockEntity starter = (ChestBlockEntity) world.getBlockEntity(origin.offset(0, 1, 6));
        assertEquals(ModItems.MINE_MAP.get(), starter.getItem(0).getItem());
        assertEquals(4, starter.getItem(1).getCount());
        assertEquals(ModItems.TOWN_PORTAL_SCROLL.get(), starter.getItem(3).getItem());
        assertEquals(20, starter.getItem(4).getCount());
        ChestBlockEntity maps = (ChestBlockEntity) world.getBlockEntity(origin.offset(20, 1, 10));
        assertEquals(6, maps.getItem(0).getCount());
        SignBlockEntity sign = (SignBlockEntity) world.getBlockEntity(origin.offset(-18, 2, 1));
        assertEquals("BLACKSMITH", sign.getText(true).getMessage(0, false).getString());
        assertEquals(7, villagers().size());
        assertTrue(npc("Mayor Aldric").getPersistentData().getBoolean("norlevan_mayor"));
        assertEquals("blacksmith", npc("Garrick").getPersistentData().getString(Vendors.TAG_VENDOR));
        assertEquals(2, world.getEntitiesOfClass(Horse.class, town()).size());
        assertNotEquals(BlockPos.ZERO, world.getData(ModAttachments.MINE_ENTRANCE));

        // An older layout version is rebuilt at the next login.
        world.setData(ModAttachments.HUB_VERSION, HubTown.HUB_LAYOUT_VERSION - 1);
        world.setBlockAndUpdate(origin.offset(0, 1, 6), Blocks.AIR.defaultBlockState());
        game.login("Rebuild");
        assertEquals(HubTown.HUB_LAYOUT_VERSION, world.getData(ModAttachments.HUB_VERSION));
        assertTrue(world.getBlockState(origin.offset(0, 1, 6)).is(Blocks.CHEST));
        System.out.println("villagers after rebuild " + villagers().size());
    }
}

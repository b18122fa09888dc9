/*
 * Checks the hub town built in the shared world: its origin, starter and map chests, signs, beds,
 * gate, villagers, horses and mine entrance, each found by an offset from the stored origin. It
 * then sets the stored layout version one below the current one and removes the starter chest.
 * After a fresh login, the town has to be rebuilt at the same origin, with the chest back, the
 * same numbers of villagers and horses, and the mine entrance where it was.
 */
package com.norlevan.hub;

import static org.junit.jupiter.api.Assertions.*;

import com.norlevan.dungeon.DungeonSites;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

class HubBuildTest extends HubGame {
    @Test
    void hubIsBuiltWithChestsSignsVillagersAndMineGateAndRebuiltWhenOutdated() {
        // The hub origin is stored at a fixed position, and every offset below depends on it.
        assertEquals(new BlockPos(-60, 64, 10), origin);
        assertTrue(world.getData(ModAttachments.HUB_BUILT));
        // The stored version equals the current constant; the rebuild check later in this test
        // works by making the two differ.
        assertEquals(HubTown.HUB_LAYOUT_VERSION, world.getData(ModAttachments.HUB_VERSION));
        ChestBlockEntity starter = (ChestBlockEntity) world.getBlockEntity(origin.offset(0, 1, 6));
        // Starter chest slots: 0 holds a mine map, 1 holds a stack of 4, 3 holds portal scrolls,
        // and 4 holds a stack of 20.
        assertEquals(ModItems.MINE_MAP.get(), starter.getItem(0).getItem());
        assertEquals(4, starter.getItem(1).getCount());
        assertEquals(ModItems.TOWN_PORTAL_SCROLL.get(), starter.getItem(3).getItem());
        assertEquals(20, starter.getItem(4).getCount());
        ChestBlockEntity maps = (ChestBlockEntity) world.getBlockEntity(origin.offset(20, 1, 10));
        assertEquals(6, maps.getItem(0).getCount());
        SignBlockEntity sign = (SignBlockEntity) world.getBlockEntity(origin.offset(-18, 2, 1));
        assertEquals("BLACKSMITH", sign.getText(true).getMessage(0, false).getString());
        // A red bed five blocks up, with its head at z + 10 and its foot at z + 11.
        assertEquals(Blocks.RED_BED.defaultBlockState().setValue(BlockStateProperties.BED_PART, BedPart.HEAD), world.getBlockState(origin.offset(-22, 5, 10)));
        assertEquals(Blocks.RED_BED.defaultBlockState().setValue(BlockStateProperties.BED_PART, BedPart.FOOT), world.getBlockState(origin.offset(-22, 5, 11)));
        assertTrue(world.getBlockState(origin.offset(0, 1, 27)).is(Blocks.DARK_OAK_FENCE_GATE));
        // The fence gate stands at z + 27, and the path at z + 22 is left as air.
        assertTrue(world.getBlockState(origin.offset(0, 1, 22)).isAir());
        // Counted inside HubGame.town(), a box 40 blocks each way around the origin.
        assertEquals(7, villagers().size());
        assertTrue(npc("Mayor Aldric").getPersistentData().getBoolean("norlevan_mayor"));
        assertEquals("blacksmith", npc("Garrick").getPersistentData().getString(Vendors.TAG_VENDOR));
        assertEquals(2, world.getEntitiesOfClass(Horse.class, town()).size());
        BlockPos mine = world.getData(ModAttachments.MINE_ENTRANCE);
        assertNotEquals(BlockPos.ZERO, mine);
        assertEquals(DungeonSites.ENTRANCE_VERSION, world.getData(ModAttachments.MINE_ENTRANCE_VERSION));
        assertTrue(world.getBlockState(mine.east()).is(Blocks.BLACKSTONE));

        // An older layout version is rebuilt at the next login.
        world.setData(ModAttachments.HUB_VERSION, HubTown.HUB_LAYOUT_VERSION - 1);
        // Removing the chest shows that the rebuild places blocks again, not just the version
        // number.
        world.setBlockAndUpdate(origin.offset(0, 1, 6), Blocks.AIR.defaultBlockState());
        game.login("Rebuild");
        assertEquals(HubTown.HUB_LAYOUT_VERSION, world.getData(ModAttachments.HUB_VERSION));
        BlockPos rebuilt = world.getData(ModAttachments.HUB_ORIGIN);
        assertEquals(origin, rebuilt);
        assertTrue(world.getBlockState(rebuilt.offset(0, 1, 6)).is(Blocks.CHEST));
        assertEquals(7, villagers().size());
        // The counts match those from the first build, so the rebuild does not add duplicate
        // villagers or horses.
        assertEquals(2, world.getEntitiesOfClass(Horse.class, town()).size());
        // The mine entrance keeps its stored position through the rebuild.
        assertEquals(mine, world.getData(ModAttachments.MINE_ENTRANCE));
    }
}

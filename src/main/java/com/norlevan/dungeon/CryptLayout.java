/*
 * Builds a linear dungeon in a server level from a seed. generatePlan picks an ordered list of
 * rooms with random sizes, and build lays them end to end along +X from the origin. For each room,
 * buildShell fills a box with random wall blocks and cave air, then decorate adds torches, blocks,
 * loot chests and persistent mobs by room type. One RandomSource is passed through every step, so
 * the order of draws fixes the result, and reordering or adding a draw shifts everything after it.
 * Rooms are centered on absolute z = 0, not on the origin's z, and doorways are carved only after
 * every room exists.
 */
package com.norlevan.dungeon;

import com.norlevan.entity.AshGhoulEntity;
import com.norlevan.entity.BoneArcherEntity;
import com.norlevan.entity.CryptWardenEntity;
import com.norlevan.entity.CryptWraithEntity;
import com.norlevan.entity.EliteModifier;
import com.norlevan.entity.RisenWarriorEntity;
import com.norlevan.registry.ModEntities;
import com.norlevan.registry.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Generates the Crypt as a line of rooms along +X: the entry, a shuffled set of middle rooms,
 * then the boss room and the vault.
 */
public final class CryptLayout {

    private enum RoomType {
        ENTRY, SUNKEN, OSSUARY, ELITE, RELIC, HUSH, BOSS, VAULT
    }

    /**
     * length runs along X and counts both end walls. Width is halved per side, so width 11 gives
     * 11 interior columns while an even 12 rounds up to 13. height counts only the air layers
     * between floor and ceiling.
     */
    private record Room(RoomType type, int length, int width, int height) {
    }

    private CryptLayout() {
    }

    /**
     * x + 4.5 is the middle of the fourth interior column of the entry room, whose length is
     * always 11. y + 1 is the first air layer above the floor at the origin's y. z is fixed at 0.5
     * because rooms are centered on absolute z = 0.
     */
    public static Vec3 entranceSpawn(BlockPos origin) {
        return new Vec3(origin.getX() + 4.5, origin.getY() + 1, 0.5);
    }

    public static void build(ServerLevel level, BlockPos origin, long seed) {
        // The same seed and origin reproduce the same blocks. The elite modifier in
        // spawnRisenWarrior comes from the level's random, so it can differ between runs.
        RandomSource random = RandomSource.create(seed ^ 0xC0FFEEBABEL);
        List<Room> rooms = generatePlan(random);

        int x = origin.getX();
        int y = origin.getY();
        // Each room starts at the x where the previous one ended, so the end walls of neighbours
        // sit in adjacent columns. A room's shell and decoration both finish before the next room
        // draws from random.
        for (Room room : rooms) {
            buildShell(level, room, x, y, random);
            decorate(level, room, x, y, random);
            x += room.length();
        }
        // Runs last because each buildShell rewrites its own start wall, which would refill any
        // doorway carved into it earlier.
        punchDoorways(level, rooms, origin);
    }

    /**
     * Produces ENTRY, then six fixed middle types plus up to two extras chosen by coin flips,
     * shuffled, then BOSS and VAULT, so a plan has 8 to 10 rooms.
     */
    private static List<Room> generatePlan(RandomSource random) {
        List<Room> rooms = new ArrayList<>();
        rooms.add(room(RoomType.ENTRY, random));

        List<RoomType> middle = new ArrayList<>(List.of(RoomType.SUNKEN, RoomType.OSSUARY,
                RoomType.SUNKEN, RoomType.ELITE, RoomType.RELIC, RoomType.HUSH));
        if (random.nextBoolean()) {
            middle.add(RoomType.SUNKEN);
        }
        if (random.nextBoolean()) {
            middle.add(RoomType.OSSUARY);
        }
        // Collections.shuffle takes a java.util.Random, so one is seeded from the RandomSource to
        // keep the shuffle tied to the dungeon seed.
        Collections.shuffle(middle, new Random(random.nextLong()));
        for (RoomType type : middle) {
            rooms.add(room(type, random));
        }

        rooms.add(room(RoomType.BOSS, random));
        rooms.add(room(RoomType.VAULT, random));
        return rooms;
    }

    /**
     * Each nextInt(n) adds 0 to n - 1, so a SUNKEN room gets length 11-14, width 11-13 and height
     * 5-6. Draws run length, width, height, and fixed values such as VAULT height 5 use no draw.
     */
    private static Room room(RoomType type, RandomSource random) {
        return switch (type) {
            case ENTRY -> new Room(type, 11, 11, 6 + random.nextInt(2));
            case SUNKEN -> new Room(type, 11 + random.nextInt(4), 11 + random.nextInt(3), 5 + random.nextInt(2));
            case OSSUARY -> new Room(type, 13 + random.nextInt(3), 9 + random.nextInt(3), 5 + random.nextInt(2));
            case ELITE -> new Room(type, 13 + random.nextInt(3), 13 + random.nextInt(3), 6 + random.nextInt(2));
            case RELIC -> new Room(type, 9 + random.nextInt(2), 9 + random.nextInt(2), 5);
            case HUSH -> new Room(type, 9 + random.nextInt(2), 9 + random.nextInt(2), 5);
            case BOSS -> new Room(type, 17 + random.nextInt(4), 15 + random.nextInt(4), 9);
            case VAULT -> new Room(type, 9 + random.nextInt(2), 9 + random.nextInt(2), 5);
        };
    }

    /**
     * Carve a 3-wide, 3-high doorway through both walls where consecutive rooms meet.
     */
    private static void punchDoorways(ServerLevel level, List<Room> rooms, BlockPos origin) {
        int x = origin.getX();
        int y = origin.getY();
        // Only the gaps between consecutive rooms are visited, so n rooms get n - 1 doorways.
        // After the add, x is the first column of room i + 1 and x - 1 is the last column of room
        // i.
        for (int i = 0; i < rooms.size() - 1; i++) {
            x += rooms.get(i).length();
            // dz from -1 to 1 centers the opening on z = 0, and dy from 1 to 3 starts one layer
            // above the floor, giving the 3-by-3 gap.
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 1; dy <= 3; dy++) {
                    level.setBlockAndUpdate(new BlockPos(x, y + dy, dz), Blocks.AIR.defaultBlockState());
                    level.setBlockAndUpdate(new BlockPos(x - 1, y + dy, dz), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    private static void buildShell(ServerLevel level, Room room, int x0, int y0, RandomSource random) {
        // The box spans x0 to x0 + length - 1, z from -halfW - 1 to halfW + 1, and y from y0 to y0
        // + height + 1. Every outer face becomes wall and every inner block becomes cave air. Each
        // wall block costs one wallBlock draw, so room size shifts all later random draws.
        int halfW = room.width() / 2;
        for (int x = x0; x < x0 + room.length(); x++) {
            for (int z = -halfW - 1; z <= halfW + 1; z++) {
                for (int y = y0; y <= y0 + room.height() + 1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    boolean wall = z == -halfW - 1 || z == halfW + 1
                            || y == y0 || y == y0 + room.height() + 1
                            || x == x0 || x == x0 + room.length() - 1;
                    level.setBlockAndUpdate(pos, wall ? wallBlock(random) : Blocks.CAVE_AIR.defaultBlockState());
                }
            }
        }
    }

    private static BlockState wallBlock(RandomSource random) {
        // Cumulative thresholds give about 34% deepslate bricks, 20% cracked, 18% cobbled
        // deepslate, 14% mossy cobblestone, 9% smooth basalt and 5% stone bricks. For example, a
        // roll of 0.60 passes 0.54 and stops at 0.72, giving cobbled deepslate.
        float roll = random.nextFloat();
        if (roll < 0.34F) {
            return Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        }
        if (roll < 0.54F) {
            return Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
        }
        if (roll < 0.72F) {
            return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        }
        if (roll < 0.86F) {
            return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }
        if (roll < 0.95F) {
            return Blocks.SMOOTH_BASALT.defaultBlockState();
        }
        return Blocks.STONE_BRICKS.defaultBlockState();
    }

    private static void decorate(ServerLevel level, Room room, int x0, int y0, RandomSource random) {
        // cx is the middle column for odd lengths and the column just past the middle for even
        // ones. Length 14 from x0 = 0 has interior 1 to 12 and gives cx = 7; length 11 has
        // interior 1 to 9 and gives cx = 5.
        int cx = x0 + room.length() / 2;
        int halfW = room.width() / 2;
        // center is on the first air layer above the floor, on the room's z = 0 axis.
        BlockPos center = new BlockPos(cx, y0 + 1, 0);

        // Ordinary rooms get a random subset of corner torches; boss and vault always get two.
        if (room.type() != RoomType.BOSS && room.type() != RoomType.VAULT) {
            // x0 + 1 and x0 + length - 2 are the first and last interior columns, and halfW - 1 is
            // one column in from the interior edge at halfW, so these four torches sit near the
            // interior corners.
            if (random.nextBoolean()) {
                placeTorch(level, x0 + 1, y0 + 1, -halfW + 1);
            }
            if (random.nextBoolean()) {
                placeTorch(level, x0 + 1, y0 + 1, halfW - 1);
            }
            if (random.nextBoolean()) {
                placeTorch(level, x0 + room.length() - 2, y0 + 1, -halfW + 1);
            }
            if (random.nextBoolean()) {
                placeTorch(level, x0 + room.length() - 2, y0 + 1, halfW - 1);
            }
        } else {
            // Two fixed torches on opposite sides, each one column further in from its end wall,
            // light these rooms without any random draw.
            placeTorch(level, x0 + 2, y0 + 1, -halfW + 1);
            placeTorch(level, x0 + room.length() - 3, y0 + 1, halfW - 1);
        }

        switch (room.type()) {
            case ENTRY -> {
                // y0 is the floor layer, so the emerald block replaces a floor block rather than
                // standing in the room. The two water blocks start at the same spot as center.
                level.setBlockAndUpdate(new BlockPos(x0 + 2, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 0), Blocks.WATER.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 1), Blocks.WATER.defaultBlockState());
            }
            case SUNKEN -> {
                spawnRisenWarrior(level, center, false);
                // Each sign is its own coin flip, placing the wraith on one of four diagonal spots
                // two blocks from center.
                spawnWraith(level, center.offset(random.nextBoolean() ? 2 : -2, 0, random.nextBoolean() ? 2 : -2));
                spawnZombie(level, center.offset(-2, 0, random.nextBoolean() ? 2 : -2));
                if (random.nextBoolean()) {
                    spawnDrowned(level, center.offset(3, 0, 0));
                }
                if (random.nextBoolean()) {
                    // The archer stands two columns in from the far end wall and two in from a
                    // side edge.
                    spawnArcher(level, new BlockPos(x0 + room.length() - 3, y0 + 1,
                            random.nextBoolean() ? -halfW + 2 : halfW - 2));
                }
                floodPatches(level, x0, y0, room, random);
            }
            case OSSUARY -> {
                spawnWraith(level, center);
                spawnWraith(level, center.offset(2, 0, 0));
                spawnSkeleton(level, center.offset(-2, 0, 0));
                if (random.nextBoolean()) {
                    spawnSkeleton(level, center.offset(0, 0, -2));
                }
                if (random.nextBoolean()) {
                    spawnArcher(level, center.offset(-2, 0, 2));
                }
                decorateBones(level, x0, y0, room, random);
            }
            case ELITE -> {
                // Only this warrior is made elite; the other is a plain one three blocks further
                // along +X.
                spawnRisenWarrior(level, center, true);
                spawnRisenWarrior(level, center.offset(3, 0, 0), false);
                if (random.nextBoolean()) {
                    spawnWraith(level, center.offset(-3, 0, 0));
                }
                if (random.nextBoolean()) {
                    spawnZombie(level, center.offset(0, 0, 3));
                }
            }
            case RELIC -> {
                // The chest replaces the air at center; fillChest decides which slots hold the
                // loot.
                fillChest(level, center, new ItemStack[]{
                        new ItemStack((ItemLike) ModItems.HEALTH_POTION.get(), 4),
                        new ItemStack((ItemLike) ModItems.MANA_POTION.get(), 3),
                        new ItemStack(Items.GOLD_INGOT, 12),
                        new ItemStack(Items.BONE, 8),
                        new ItemStack(Items.EXPERIENCE_BOTTLE, 6)
                });
                // The sculk sensor is set into the floor layer at z = 2, two blocks beside the
                // chest's column.
                level.setBlockAndUpdate(new BlockPos(cx, y0, 2), Blocks.SCULK_SENSOR.defaultBlockState());
            }
            case HUSH -> {
                level.setBlockAndUpdate(center, Blocks.SOUL_CAMPFIRE.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 2), Blocks.BARREL.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, -2), Blocks.BONE_BLOCK.defaultBlockState());
            }
            case BOSS -> {
                spawnWarden(level, center);
                spawnWraith(level, center.offset(-3, 0, 0));
                spawnWraith(level, center.offset(0, 0, 3));
                spawnSkeleton(level, center.offset(3, 0, -2));
                // The soul fire stands one column inside the negative-z wall on the middle x
                // column.
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, -halfW + 1), Blocks.SOUL_FIRE.defaultBlockState());
            }
            case VAULT -> {
                // The chest sits two blocks toward negative z from the axis, and the emerald block
                // is set into the floor two blocks toward positive z.
                fillChest(level, new BlockPos(cx, y0 + 1, -2), new ItemStack[]{
                        new ItemStack(Items.GOLD_INGOT, 16),
                        new ItemStack(Items.DIAMOND, 3),
                        new ItemStack((ItemLike) ModItems.HEALTH_POTION.get(), 4),
                        new ItemStack((ItemLike) ModItems.MANA_POTION.get(), 4),
                        new ItemStack(Items.EXPERIENCE_BOTTLE, 12)
                });
                level.setBlockAndUpdate(new BlockPos(cx, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
            }
            default -> {
            }
        }
    }

    /**
     * Scatters water patches along one side wall or the other, some topped with a lily pad.
     */
    private static void floodPatches(ServerLevel level, int x0, int y0, Room room, RandomSource random) {
        // Each interior column from x0 + 1 to x0 + length - 2 gets at most one patch. floorY is
        // the first air layer, so water and lily pads replace cave air, not the floor.
        int halfW = room.width() / 2;
        int floorY = y0 + 1;
        for (int x = x0 + 1; x < x0 + room.length() - 1; x++) {
            // Per column, the draws are the water roll (about 35% pass), then the side, then the
            // lily pad flip. A skipped column uses only the first draw.
            boolean water = random.nextFloat() <= 0.35F;
            if (!water) {
                continue;
            }
            int z = random.nextBoolean() ? -halfW + 1 : halfW - 1;
            level.setBlockAndUpdate(new BlockPos(x, floorY, z), Blocks.WATER.defaultBlockState());
            if (random.nextBoolean()) {
                level.setBlockAndUpdate(new BlockPos(x, floorY + 1, z), Blocks.LILY_PAD.defaultBlockState());
            }
        }
    }

    private static void decorateBones(ServerLevel level, int x0, int y0, Room room, RandomSource random) {
        int halfW = room.width() / 2;
        for (int i = 0; i < 4; i++) {
            // x ranges from x0 + 2 to x0 + length - 3. Math.max keeps the bound at least 1, since
            // nextInt needs a positive bound. Two picks can land on the same spot, where the later
            // block wins.
            int x = x0 + 2 + random.nextInt(Math.max(1, room.length() - 4));
            int z = random.nextBoolean() ? -halfW + 1 : halfW - 1;
            level.setBlockAndUpdate(new BlockPos(x, y0 + 1, z),
                    random.nextBoolean() ? Blocks.BONE_BLOCK.defaultBlockState() : Blocks.MOSS_BLOCK.defaultBlockState());
        }
    }

    private static void placeTorch(ServerLevel level, int x, int y, int z) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.SOUL_TORCH.defaultBlockState());
    }

    private static void spawnRisenWarrior(ServerLevel level, BlockPos center, boolean elite) {
        RisenWarriorEntity warrior = ModEntities.RISEN_WARRIOR.get().create(level);
        // If create returns null, the method returns and the room simply lacks this mob.
        if (warrior == null) {
            return;
        }
        // Adding 0.5 centers the mob in its block, and yaw 180 faces it toward negative z.
        warrior.moveTo(center.getX() + 0.5, center.getY(), center.getZ() + 0.5, 180.0F, 0.0F);
        if (elite) {
            // Each EliteModifier value is equally likely. The pick uses the level's random, so the
            // dungeon seed does not reproduce it.
            warrior.makeElite(EliteModifier.values()[level.getRandom().nextInt(EliteModifier.values().length)]);
        }
        // Persistence keeps the mob from despawning when no player is near.
        warrior.setPersistenceRequired();
        level.addFreshEntity(warrior);
    }

    private static void spawnWarden(ServerLevel level, BlockPos center) {
        CryptWardenEntity boss = ModEntities.CRYPT_WARDEN.get().create(level);
        // Same null-check, center-and-persist pattern as spawnRisenWarrior, with no elite option.
        if (boss == null) {
            return;
        }
        boss.moveTo(center.getX() + 0.5, center.getY(), center.getZ() + 0.5, 180.0F, 0.0F);
        boss.setPersistenceRequired();
        level.addFreshEntity(boss);
    }

    private static void spawnArcher(ServerLevel level, BlockPos pos) {
        BoneArcherEntity archer = ModEntities.BONE_ARCHER.get().create(level);
        if (archer == null) {
            return;
        }
        // Yaw 90 faces negative x, back toward the entry room.
        archer.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 90.0F, 0.0F);
        archer.setPersistenceRequired();
        level.addFreshEntity(archer);
    }

    private static void spawnGhoul(ServerLevel level, BlockPos pos) {
        AshGhoulEntity ghoul = ModEntities.ASH_GHOUL.get().create(level);
        if (ghoul == null) {
            return;
        }
        ghoul.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        ghoul.setPersistenceRequired();
        level.addFreshEntity(ghoul);
    }

    private static void spawnWraith(ServerLevel level, BlockPos pos) {
        CryptWraithEntity wraith = ModEntities.CRYPT_WRAITH.get().create(level);
        if (wraith == null) {
            return;
        }
        wraith.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        wraith.setPersistenceRequired();
        level.addFreshEntity(wraith);
    }

    private static void spawnZombie(ServerLevel level, BlockPos pos) {
        Zombie zombie = EntityType.ZOMBIE.create(level);
        if (zombie == null) {
            return;
        }
        zombie.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 180.0F, 0.0F);
        zombie.setPersistenceRequired();
        level.addFreshEntity(zombie);
    }

    private static void spawnSkeleton(ServerLevel level, BlockPos pos) {
        Skeleton skeleton = EntityType.SKELETON.create(level);
        if (skeleton == null) {
            return;
        }
        skeleton.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 180.0F, 0.0F);
        skeleton.setPersistenceRequired();
        level.addFreshEntity(skeleton);
    }

    private static void spawnDrowned(ServerLevel level, BlockPos pos) {
        Drowned drowned = EntityType.DROWNED.create(level);
        if (drowned == null) {
            return;
        }
        drowned.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 180.0F, 0.0F);
        drowned.setPersistenceRequired();
        level.addFreshEntity(drowned);
    }

    private static void fillChest(ServerLevel level, BlockPos pos, ItemStack[] stacks) {
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        // Setting the chest block creates its block entity. The instanceof check skips filling if
        // the block at pos does not end up holding a chest.
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < stacks.length; i++) {
                // Stacks go into odd slots, so five stacks fill slots 1, 3, 5, 7 and 9 and the
                // slots between stay empty.
                chest.setItem(i * 2 + 1, stacks[i]);
            }
        }
    }
}

/*
 * Generates a seeded goblin stronghold as a straight east-running line of box rooms, then fills it
 * with blocks, mobs and loot. build() gets a room order from generatePlan(), which sizes each room
 * through room(). It then walks the rooms west to east, calling buildShell() and then decorate()
 * for each one, and punches the doorways last. One RandomSource drives every step in a fixed
 * order, so the same seed reproduces the same stronghold. Every room is centred on z = 0 whatever
 * the origin's Z.
 */
package com.norlevan.dungeon;

import com.norlevan.entity.EliteModifier;
import com.norlevan.entity.GoblinBomberEntity;
import com.norlevan.entity.GoblinRaiderEntity;
import com.norlevan.entity.WarchiefGrakkEntity;
import com.norlevan.registry.ModEntities;
import com.norlevan.registry.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Builds Warchief Grakk's procedural goblin stronghold.
 * The floor plan is a line of room modules whose middle section is shuffled
 * by the seed. The gate room is always the west end, followed by the
 * Warchief's chamber and the hoard room at the east end.
 */
public final class GrakkLayout {

    /**
     * Each kind picks a size range in room() and a set of contents in decorate().
     */
    private enum RoomType { GATE, SKIRMISH, BARRACKS, ELITE, DRUM, SUPPLY, BOSS, HOARD }

    /**
     * length runs along x and includes both end walls; width is halved to find the side-wall
     * offsets; height is the number of air layers between floor and ceiling.
     */
    private record Room(RoomType type, int length, int width, int height) {}

    /** Where a player spawns on entry — just inside the gate room. */
    public static Vec3 entranceSpawn(BlockPos origin) {
        // x + 4.5 falls inside the gate room's interior, which spans origin x + 1 to x + 9. y + 1
        // stands on the floor. z is fixed at 0.5, the centre column that every room is built
        // around.
        return new Vec3(origin.getX() + 4.5, origin.getY() + 1, 0.5);
    }

    /** Carve and furnish the whole stronghold starting at origin's corner. */
    public static void build(ServerLevel level, BlockPos origin, long seed) {
        // The seed is mixed with a fixed constant. Plan, shells and decoration then draw from this
        // one source in that order, so an added or removed draw anywhere shifts every later
        // result.
        RandomSource random = RandomSource.create(seed ^ 0x5eedbeefL);
        List<Room> rooms = generatePlan(random);

        int x = origin.getX();
        int y = origin.getY();
        for (Room room : rooms) {
            buildShell(level, room, x, y, random);
            decorate(level, room, x, y, random);
            // Rooms abut, so the next room's west wall is the column right after this room's east
            // wall.
            x += room.length();
        }
        // Doorways are carved only after every shell exists, because building a later room would
        // refill the opening with wall.
        punchDoorways(level, rooms, origin);
    }

    /** West-to-east room order: gate, six to eight shuffled middle rooms, boss, hoard. */
    private static List<Room> generatePlan(RandomSource random) {
        List<Room> rooms = new ArrayList<>();
        rooms.add(room(RoomType.GATE, random));

        List<RoomType> middle = new ArrayList<>(List.of(
                RoomType.SKIRMISH, RoomType.BARRACKS, RoomType.SKIRMISH,
                RoomType.ELITE, RoomType.DRUM, RoomType.SUPPLY));
        // Up to two extra rooms are added at random.
        if (random.nextBoolean()) middle.add(RoomType.SKIRMISH);
        if (random.nextBoolean()) middle.add(RoomType.BARRACKS);
        // Shuffling with a java.util.Random seeded from the shared source keeps the order
        // reproducible for a given seed.
        Collections.shuffle(middle, new Random(random.nextLong()));
        for (RoomType type : middle) rooms.add(room(type, random));

        rooms.add(room(RoomType.BOSS, random));
        rooms.add(room(RoomType.HOARD, random));
        return rooms;
    }

    /**
     * Java evaluates the constructor arguments left to right, so each room draws length, then
     * width, then height. For example, SKIRMISH is 11 to 13 long, 9 to 11 wide and 5 or 6 tall.
     */
    private static Room room(RoomType type, RandomSource random) {
        return switch (type) {
            case GATE -> new Room(type, 11, 11, 6 + random.nextInt(2));
            case SKIRMISH -> new Room(type, 11 + random.nextInt(3), 9 + random.nextInt(3), 5 + random.nextInt(2));
            case BARRACKS -> new Room(type, 13 + random.nextInt(3), 11 + random.nextInt(3), 6 + random.nextInt(2));
            case ELITE -> new Room(type, 13 + random.nextInt(3), 13 + random.nextInt(3), 6 + random.nextInt(2));
            case DRUM -> new Room(type, 9 + random.nextInt(2), 9 + random.nextInt(2), 5);
            case SUPPLY -> new Room(type, 9 + random.nextInt(2), 9 + random.nextInt(2), 5);
            // The boss room is the largest, 17 to 20 long and 15 to 18 wide with a fixed height of
            // 9.
            case BOSS -> new Room(type, 17 + random.nextInt(4), 15 + random.nextInt(4), 9);
            case HOARD -> new Room(type, 9 + random.nextInt(2), 9 + random.nextInt(2), 5);
        };
    }

    /** Air out a 3-wide, 3-tall doorway between each pair of adjacent rooms. */
    private static void punchDoorways(ServerLevel level, List<Room> rooms, BlockPos origin) {
        int x = origin.getX();
        int y = origin.getY();
        for (int i = 0; i < rooms.size() - 1; i++) {
            // With an 11-long gate at origin x 0, x becomes 11. That is the next room's west wall,
            // while x - 1 = 10 is the gate's east wall, so both walls are opened.
            x += rooms.get(i).length();           // first block column of the next room
            for (int dz = -1; dz <= 1; dz++) {
                // dy starts at 1 so the floor at y stays intact; the three dz columns straddle the
                // z = 0 centreline.
                for (int dy = 1; dy <= 3; dy++) {
                    level.setBlockAndUpdate(new BlockPos(x, y + dy, dz), Blocks.AIR.defaultBlockState());
                    level.setBlockAndUpdate(new BlockPos(x - 1, y + dy, dz), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    private static void buildShell(ServerLevel level, Room room, int x0, int y0, RandomSource random) {
        // Width 9 gives halfW 4: the interior runs z -4..4 with walls at ±5. Width 10 gives halfW
        // 5 and an 11-wide interior, so interior width is always odd.
        int halfW = room.width() / 2;
        for (int x = x0; x < x0 + room.length(); x++) {
            for (int z = -halfW - 1; z <= halfW + 1; z++) {
                // The floor sits at y0, then height layers of air, then the ceiling at y0 + height
                // + 1.
                for (int y = y0; y <= y0 + room.height() + 1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    boolean wall = z == -halfW - 1 || z == halfW + 1 || y == y0
                            || y == y0 + room.height() + 1 || x == x0 || x == x0 + room.length() - 1;
                    // Each wall block costs one random draw, so bigger rooms consume more of the
                    // shared sequence before decorate() runs.
                    level.setBlockAndUpdate(pos, wall ? wallBlock(random) : Blocks.CAVE_AIR.defaultBlockState());
                }
            }
        }
    }

    /** Random mix of timber and stone blocks for the shell. */
    private static BlockState wallBlock(RandomSource random) {
        // The resulting shares are 28% spruce planks, 18% oak planks, 16% cobbled deepslate, 16%
        // dark oak logs, 12% spruce fence and 10% stone bricks.
        float roll = random.nextFloat();
        if (roll < 0.28f) return Blocks.SPRUCE_PLANKS.defaultBlockState();
        if (roll < 0.46f) return Blocks.OAK_PLANKS.defaultBlockState();
        if (roll < 0.62f) return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        if (roll < 0.78f) return Blocks.DARK_OAK_LOG.defaultBlockState();
        if (roll < 0.9f) return Blocks.SPRUCE_FENCE.defaultBlockState();
        return Blocks.STONE_BRICKS.defaultBlockState();
    }

    private static void decorate(ServerLevel level, Room room, int x0, int y0, RandomSource random) {
        int cx = x0 + room.length() / 2;
        int halfW = room.width() / 2;
        // center is the block just above the floor on the z = 0 centreline.
        BlockPos center = new BlockPos(cx, y0 + 1, 0);

        // Boss and hoard rooms always get torches on opposite corners; other rooms get random corner torches.
        if (room.type() == RoomType.BOSS || room.type() == RoomType.HOARD) {
            // These corners are one block in from the first and last interior columns.
            placeTorch(level, x0 + 2, y0 + 1, -halfW + 1);
            placeTorch(level, x0 + room.length() - 3, y0 + 1, halfW - 1);
        } else {
            // Four independent coin flips light zero to four corners. x0 + 1 and x0 + length - 2
            // are the first and last interior columns, and ±(halfW - 1) is one block in from each
            // side wall.
            if (random.nextBoolean()) placeTorch(level, x0 + 1, y0 + 1, -halfW + 1);
            if (random.nextBoolean()) placeTorch(level, x0 + 1, y0 + 1, halfW - 1);
            if (random.nextBoolean()) placeTorch(level, x0 + room.length() - 2, y0 + 1, -halfW + 1);
            if (random.nextBoolean()) placeTorch(level, x0 + room.length() - 2, y0 + 1, halfW - 1);
        }

        switch (room.type()) {
            case GATE -> {
                // Emerald marker in the floor and a moss plinth in the centre.
                level.setBlockAndUpdate(new BlockPos(x0 + 2, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
                // The moss plinth and the dirt path beside it stand on the floor, not in it.
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 0), Blocks.MOSS_BLOCK.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 1), Blocks.DIRT_PATH.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx - 2, y0 + 1, -2), Blocks.TORCH.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx + 2, y0 + 1, 2), Blocks.TORCH.defaultBlockState());
            }
            case SKIRMISH -> {
                // Two or three raiders are spawned, never elite.
                spawnRaider(level, center, 2 + random.nextInt(2), random, false);
                if (random.nextBoolean()) {
                    // The first flip decides whether a bomber appears; the second puts it two
                    // blocks east or west of centre.
                    spawnBomber(level, center.offset(random.nextBoolean() ? 2 : -2, 0, 0));
                }
            }
            case BARRACKS -> {
                // A single coin flip makes all one or two raiders elite, or none of them.
                spawnRaider(level, center, 1 + random.nextInt(2), random, random.nextBoolean());
                spawnBomber(level, center.offset(3, 0, 0));
                // This overload draws facing from the level's random source, not the seeded one.
                if (random.nextBoolean()) spawnRaider(level, center.offset(-3, 0, 2), false);
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, -2), Blocks.CAMPFIRE.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 2), Blocks.BARREL.defaultBlockState());
            }
            case ELITE -> {
                spawnRaider(level, center, 1, random, true);
                spawnBomber(level, center.offset(3, 0, 0));
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 0), Blocks.OAK_PLANKS.defaultBlockState());
            }
            case DRUM -> {
                // Note block drum flanked by a barrel and a fence post.
                level.setBlockAndUpdate(center, Blocks.NOTE_BLOCK.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, -2), Blocks.BARREL.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 2), Blocks.OAK_FENCE.defaultBlockState());
                spawnBomber(level, center.offset(2, 0, 0));
            }
            case SUPPLY -> {
                // The five stacks go into the chest's first five slots.
                fillChest(level, center, new ItemStack[] {
                        new ItemStack(ModItems.HEALTH_POTION.get(), 3),
                        new ItemStack(ModItems.MANA_POTION.get(), 2),
                        new ItemStack(Items.IRON_INGOT, 8),
                        new ItemStack(Items.BREAD, 8),
                        new ItemStack(Items.GUNPOWDER, 4),
                });
                // The emerald replaces a floor block at y0, two blocks toward +z from the chest.
                level.setBlockAndUpdate(new BlockPos(cx, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
            }
            case BOSS -> {
                // The Warchief stands at centre, with an elite raider three blocks west, a bomber
                // three blocks east and a plain raider three blocks toward +z.
                spawnWarchief(level, center);
                spawnRaider(level, center.offset(-3, 0, 0), true);
                spawnBomber(level, center.offset(3, 0, 0));
                spawnRaider(level, center.offset(0, 0, 3), false);
            }
            case HOARD -> {
                // The hoard chest sits off-centre at z -2, opposite the emerald floor marker at z
                // 2.
                fillChest(level, new BlockPos(cx, y0 + 1, -2), new ItemStack[] {
                        new ItemStack(Items.GOLD_INGOT, 20),
                        new ItemStack(Items.DIAMOND, 4),
                        new ItemStack(ModItems.HEALTH_POTION.get(), 4),
                        new ItemStack(ModItems.MANA_POTION.get(), 4),
                        new ItemStack(Items.EXPERIENCE_BOTTLE, 8),
                });
                level.setBlockAndUpdate(new BlockPos(cx, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
            }
        }
    }

    private static void placeTorch(ServerLevel level, int x, int y, int z) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.TORCH.defaultBlockState());
    }

    /**
     * Raiders stand in a row along x spaced 1.8 apart, offset by (i - count / 2.0) * 1.8. With
     * count 3 the offsets are -2.7, -0.9 and 0.9; with count 1 the offset is -0.9.
     */
    private static void spawnRaider(ServerLevel level, BlockPos center, int count,
                                    RandomSource random, boolean elite) {
        for (int i = 0; i < count; i++) {
            GoblinRaiderEntity raider = ModEntities.GOBLIN_RAIDER.get().create(level);
            // If create() returns null, that raider is skipped and fewer than count spawn.
            if (raider == null) continue;
            raider.moveTo(center.getX() + 0.5 + (i - count / 2.0) * 1.8, center.getY(),
                    center.getZ() + 0.5, random.nextFloat() * 360f, 0);
            if (elite) {
                // The elite modifier is picked uniformly from all EliteModifier values.
                raider.makeElite(EliteModifier.values()[random.nextInt(EliteModifier.values().length)]);
            }
            // Persistence stops the mob from despawning when players move away.
            raider.setPersistenceRequired();
            level.addFreshEntity(raider);
        }
    }

    private static void spawnRaider(ServerLevel level, BlockPos center, boolean elite) {
        // This overload uses the level's random source, so its facing and elite modifier don't
        // follow the build seed.
        spawnRaider(level, center, 1, level.getRandom(), elite);
    }

    private static void spawnBomber(ServerLevel level, BlockPos pos) {
        GoblinBomberEntity bomber = ModEntities.GOBLIN_BOMBER.get().create(level);
        if (bomber == null) return;
        // Bombers always face yaw 90 and don't draw from the random source.
        bomber.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 90f, 0);
        bomber.setPersistenceRequired();
        level.addFreshEntity(bomber);
    }

    private static void spawnWarchief(ServerLevel level, BlockPos center) {
        WarchiefGrakkEntity boss = ModEntities.WARCHIEF_GRAKK.get().create(level);
        if (boss == null) return;
        // The boss faces yaw 180 and stands on the centre block.
        boss.moveTo(center.getX() + 0.5, center.getY(), center.getZ() + 0.5, 180f, 0);
        boss.setPersistenceRequired();
        level.addFreshEntity(boss);
    }

    private static void fillChest(ServerLevel level, BlockPos pos, ItemStack[] stacks) {
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        // The block entity is checked before it is used; if it isn't a chest, the chest is left
        // empty.
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            // The loop stops at whichever is smaller, the stack array or the chest's slot count,
            // so extra stacks are dropped.
            for (int i = 0; i < stacks.length && i < chest.getContainerSize(); i++) {
                // Each stack is copied, so the chest never holds the array's own instances.
                chest.setItem(i, stacks[i].copy());
            }
        }
    }

    /**
     * The private constructor keeps this class static-only.
     */
    private GrakkLayout() {
    }
}

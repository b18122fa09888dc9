/*
 * Builds a forest-themed dungeon as a row of rooms laid end to end along +x from an origin, each
 * room centred on world z = 0. build draws a room plan, then for each room builds a walled shell
 * and decorates it, and finally opens doorways between neighbours. One seeded RandomSource is
 * shared by the plan, shells and decoration in that fixed order, so the same seed gives the same
 * blocks. Mob spawns add fresh persistent entities, and elite choices made through
 * level.getRandom() are not fixed by the seed.
 */
package com.norlevan.dungeon;

import com.norlevan.entity.BlightedStalkerEntity;
import com.norlevan.entity.EliteModifier;
import com.norlevan.entity.HeartwoodEntity;
import com.norlevan.entity.SporeShamanEntity;
import com.norlevan.entity.ThornBeastEntity;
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

public final class WealdLayout {

    private WealdLayout() {
    }

    /**
     * One room's size: length runs along x including both end walls, width sets the z half-span
     * via width / 2, and height counts the interior air layers between floor and ceiling.
     */
    private static final class Room {
        final int length;
        final int width;
        final int height;
        final RoomType type;

        Room(RoomType type, int length, int width, int height) {
            this.type = type;
            this.length = length;
            this.width = width;
            this.height = height;
        }
    }

    private enum RoomType {
        ENTRY, GLADE, BRAMBLE, HOLLOW, ELITE, SHRINE, BOSS, CACHE
    }

    /**
     * Places the player 4.5 blocks into the first (ENTRY, length 11) room, one block above its
     * floor; z is fixed at 0.5 because every room is centred on world z = 0 rather than on
     * origin's z.
     */
    public static Vec3 entranceSpawn(BlockPos origin) {
        return new Vec3(origin.getX() + 4.5, origin.getY() + 1, 0.5);
    }

    /**
     * Mixing the seed with a constant keeps this generator's stream apart from other uses of the
     * same seed value; every later draw comes from this one source in call order.
     */
    public static void build(ServerLevel level, BlockPos origin, long seed) {
        RandomSource random = RandomSource.create(seed ^ 0xB1A7_B1A7L);
        List<Room> rooms = generatePlan(random);
        int x = origin.getX();
        int y = origin.getY();
        for (Room room : rooms) {
            buildShell(level, room, x, y, random);
            decorate(level, room, x, y, random);
            // Rooms are adjacent: a room of length 11 starting at x = 100 fills x 100..110, so the
            // next starts at 111 and their end walls touch.
            x += room.length;
        }
        // Doorways are cut only after every shell exists, because building the next room would
        // refill the wall column just cleared.
        punchDoorways(level, rooms, origin);
    }

    /**
     * Always yields ENTRY first, then six fixed middle rooms plus up to two coin-flip extras in
     * shuffled order, then BOSS and CACHE, for 9 to 11 rooms in total.
     */
    private static List<Room> generatePlan(RandomSource random) {
        List<Room> rooms = new ArrayList<>();
        rooms.add(room(RoomType.ENTRY, random));
        List<RoomType> middle = new ArrayList<>();
        middle.add(RoomType.GLADE);
        middle.add(RoomType.BRAMBLE);
        middle.add(RoomType.HOLLOW);
        middle.add(RoomType.ELITE);
        middle.add(RoomType.SHRINE);
        middle.add(RoomType.GLADE);
        if (random.nextBoolean()) {
            middle.add(RoomType.BRAMBLE);
        }
        if (random.nextBoolean()) {
            middle.add(RoomType.HOLLOW);
        }
        // The shuffle uses a java.util.Random seeded from the shared source, so the order stays
        // reproducible from the dungeon seed.
        Collections.shuffle(middle, new Random(random.nextLong()));
        for (RoomType type : middle) {
            rooms.add(room(type, random));
        }
        rooms.add(room(RoomType.BOSS, random));
        rooms.add(room(RoomType.CACHE, random));
        return rooms;
    }

    /**
     * nextInt(n) adds 0..n-1, so for example a BOSS room is 17 to 20 long, 15 to 18 wide and
     * always 9 tall.
     */
    private static Room room(RoomType type, RandomSource random) {
        return switch (type) {
            case ENTRY -> new Room(type, 11, 11, 6 + random.nextInt(2));
            case GLADE -> new Room(type, 11 + random.nextInt(4), 11 + random.nextInt(3), 5 + random.nextInt(2));
            case BRAMBLE -> new Room(type, 13 + random.nextInt(3), 11 + random.nextInt(3), 6 + random.nextInt(2));
            case HOLLOW -> new Room(type, 13 + random.nextInt(3), 13 + random.nextInt(3), 6 + random.nextInt(2));
            case ELITE -> new Room(type, 13 + random.nextInt(3), 13 + random.nextInt(3), 6 + random.nextInt(2));
            case SHRINE -> new Room(type, 9 + random.nextInt(2), 9 + random.nextInt(2), 5);
            case BOSS -> new Room(type, 17 + random.nextInt(4), 15 + random.nextInt(4), 9);
            case CACHE -> new Room(type, 9 + random.nextInt(2), 9 + random.nextInt(2), 5);
        };
    }

    /**
     * At each boundary x becomes the first column of the next room, and both touching walls (x and
     * x - 1) are cleared in a 3 wide by 3 high opening just above floor level.
     */
    private static void punchDoorways(ServerLevel level, List<Room> rooms, BlockPos origin) {
        int x = origin.getX();
        int y = origin.getY();
        for (int i = 0; i < rooms.size() - 1; i++) {
            x += rooms.get(i).length;
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 1; dy <= 3; dy++) {
                    level.setBlockAndUpdate(new BlockPos(x, y + dy, dz), Blocks.AIR.defaultBlockState());
                    level.setBlockAndUpdate(new BlockPos(x - 1, y + dy, dz), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /**
     * Fills the whole box, writing cave air to the interior so anything already there is cleared.
     * With width 12, halfW is 6, so walls sit at z = ±7 and the interior spans z -6..6; the floor
     * is y0 and the ceiling y0 + height + 1.
     */
    private static void buildShell(ServerLevel level, Room room, int x0, int y0, RandomSource random) {
        int halfW = room.width / 2;
        for (int x = x0; x < x0 + room.length; x++) {
            for (int z = -halfW - 1; z <= halfW + 1; z++) {
                for (int y = y0; y <= y0 + room.height + 1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    boolean wall = z == -halfW - 1 || z == halfW + 1 || y == y0
                            || y == y0 + room.height + 1 || x == x0 || x == x0 + room.length - 1;
                    // wallBlock draws one float per wall block, so room size changes how many
                    // draws every later room sees.
                    level.setBlockAndUpdate(pos, wall ? wallBlock(random) : Blocks.CAVE_AIR.defaultBlockState());
                }
            }
        }
    }

    /**
     * Cumulative thresholds give moss 24%, rooted dirt 16%, mossy cobblestone 18%, oak log 16%,
     * oak leaves 14%, azalea leaves 8%, and cobbled deepslate for the last 4%.
     */
    private static BlockState wallBlock(RandomSource random) {
        float roll = random.nextFloat();
        if (roll < 0.24f) {
            return Blocks.MOSS_BLOCK.defaultBlockState();
        }
        if (roll < 0.40f) {
            return Blocks.ROOTED_DIRT.defaultBlockState();
        }
        if (roll < 0.58f) {
            return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }
        if (roll < 0.74f) {
            return Blocks.OAK_LOG.defaultBlockState();
        }
        if (roll < 0.88f) {
            return Blocks.OAK_LEAVES.defaultBlockState();
        }
        if (roll < 0.96f) {
            return Blocks.AZALEA_LEAVES.defaultBlockState();
        }
        return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
    }

    /**
     * center sits at floor level in the middle of the room's length on z = 0; spawns and blocks
     * are placed relative to it or to the side columns at ±(halfW - 1).
     */
    private static void decorate(ServerLevel level, Room room, int x0, int y0, RandomSource random) {
        int cx = x0 + room.length / 2;
        int halfW = room.width / 2;
        BlockPos center = new BlockPos(cx, y0 + 1, 0);

        if (room.type == RoomType.BOSS || room.type == RoomType.CACHE) {
            // boss and cache rooms always get two fixed lanterns
            placeLantern(level, x0 + 2, y0 + 1, -halfW + 1);
            placeLantern(level, x0 + room.length - 3, y0 + 1, halfW - 1);
        } else {
            // Each of the other rooms' corners gets an independent coin flip, so 0 to 4 lanterns,
            // each one column inside the end walls.
            if (random.nextBoolean()) {
                placeLantern(level, x0 + 1, y0 + 1, -halfW + 1);
            }
            if (random.nextBoolean()) {
                placeLantern(level, x0 + 1, y0 + 1, halfW - 1);
            }
            if (random.nextBoolean()) {
                placeLantern(level, x0 + room.length - 2, y0 + 1, -halfW + 1);
            }
            if (random.nextBoolean()) {
                placeLantern(level, x0 + room.length - 2, y0 + 1, halfW - 1);
            }
        }

        switch (room.type) {
            case ENTRY -> {
                // This block replaces one floor block (y0) rather than sitting on top of it.
                level.setBlockAndUpdate(new BlockPos(x0 + 2, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
                level.setBlockAndUpdate(center, Blocks.MOSS_BLOCK.defaultBlockState());
                level.setBlockAndUpdate(center.east(), Blocks.MOSS_CARPET.defaultBlockState());
                level.setBlockAndUpdate(center.west(), Blocks.MOSS_CARPET.defaultBlockState());
            }
            case GLADE -> {
                spawnStalker(level, center, 2 + random.nextInt(2), random, false);
                if (random.nextBoolean()) {
                    spawnShaman(level, center.offset(random.nextBoolean() ? 2 : -2, 0, 0));
                }
                scatterMoss(level, x0, y0, room, random, false);
            }
            case BRAMBLE -> {
                // Java evaluates arguments left to right, so the count (1 or 2) is drawn before
                // the elite flip; changing this order changes the rest of the seeded stream.
                spawnStalker(level, center, 1 + random.nextInt(2), random, random.nextBoolean());
                spawnThornBeast(level, center.offset(3, 0, 0), false);
                if (random.nextBoolean()) {
                    // This overload draws from level.getRandom(), not the seeded source, so its
                    // facing does not advance the dungeon's stream.
                    spawnStalker(level, center.offset(-3, 0, 2), false);
                }
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, -2), Blocks.CAMPFIRE.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 2), Blocks.OAK_FENCE.defaultBlockState());
                scatterMoss(level, x0, y0, room, random, true);
            }
            case HOLLOW -> {
                spawnShaman(level, center);
                spawnStalker(level, center.offset(3, 0, 0), false);
                if (random.nextBoolean()) {
                    spawnThornBeast(level, center.offset(-3, 0, 2), false);
                }
                decorateHollow(level, x0, y0, room, random);
            }
            case ELITE -> {
                spawnThornBeast(level, center, true);
                spawnStalker(level, center.offset(3, 0, 0), false);
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, -2), Blocks.MOSS_BLOCK.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 2), Blocks.OAK_SLAB.defaultBlockState());
            }
            case SHRINE -> {
                // The chest goes on the room's centre at floor level, replacing whatever
                // decoration might have been there.
                fillChest(level, center, new ItemStack[]{
                        new ItemStack(ModItems.HEALTH_POTION.get(), 4),
                        new ItemStack(ModItems.MANA_POTION.get(), 3),
                        new ItemStack(Items.GOLD_INGOT, 10),
                        new ItemStack(Items.BREAD, 6),
                        new ItemStack(Items.BONE_MEAL, 12)});
                level.setBlockAndUpdate(new BlockPos(cx, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, -2), Blocks.FLOWERING_AZALEA_LEAVES.defaultBlockState());
                // The candle stands directly on the emerald block set into the floor just above.
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 2), Blocks.CANDLE.defaultBlockState());
            }
            case BOSS -> {
                spawnHeartwood(level, center);
                // An elite stalker here gets its modifier from level.getRandom(), so the seed does
                // not fix which one.
                spawnStalker(level, center.offset(-3, 0, 0), true);
                spawnStalker(level, center.offset(0, 0, 3), false);
                spawnShaman(level, center.offset(3, 0, -2));
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, -halfW + 1), Blocks.MOSS_BLOCK.defaultBlockState());
            }
            case CACHE -> {
                fillChest(level, new BlockPos(cx, y0 + 1, -2), new ItemStack[]{
                        new ItemStack(Items.GOLD_INGOT, 18),
                        new ItemStack(Items.DIAMOND, 4),
                        new ItemStack(ModItems.HEALTH_POTION.get(), 4),
                        new ItemStack(ModItems.MANA_POTION.get(), 4),
                        new ItemStack(Items.EXPERIENCE_BOTTLE, 10)});
                level.setBlockAndUpdate(new BlockPos(cx, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
            }
        }
    }

    /**
     * Places tries random moss blocks or carpets along the two side columns; half the time a vine
     * or brown mushroom goes on top. Later placements may overwrite lanterns or each other.
     */
    private static void scatterMoss(ServerLevel level, int x0, int y0, Room room, RandomSource random, boolean dense) {
        int halfW = room.width / 2;
        int tries = dense ? 12 : 7;
        for (int i = 0; i < tries; i++) {
            // x spans x0 + 2 to x0 + length - 3; Math.max keeps the bound positive, since nextInt
            // rejects zero, for rooms of length 4 or less.
            int x = x0 + 2 + random.nextInt(Math.max(1, room.length - 4));
            int z = random.nextBoolean() ? -halfW + 1 : halfW - 1;
            level.setBlockAndUpdate(new BlockPos(x, y0 + 1, z),
                    random.nextBoolean() ? Blocks.MOSS_BLOCK.defaultBlockState() : Blocks.MOSS_CARPET.defaultBlockState());
            if (random.nextBoolean()) {
                level.setBlockAndUpdate(new BlockPos(x, y0 + 2, z),
                        random.nextBoolean() ? Blocks.VINE.defaultBlockState() : Blocks.BROWN_MUSHROOM.defaultBlockState());
            }
        }
    }

    /**
     * Same side-column placement as scatterMoss, with four fixed tries of oak leaves or vine and
     * nothing stacked above.
     */
    private static void decorateHollow(ServerLevel level, int x0, int y0, Room room, RandomSource random) {
        int halfW = room.width / 2;
        for (int i = 0; i < 4; i++) {
            int x = x0 + 2 + random.nextInt(Math.max(1, room.length - 4));
            int z = random.nextBoolean() ? -halfW + 1 : halfW - 1;
            level.setBlockAndUpdate(new BlockPos(x, y0 + 1, z),
                    random.nextBoolean() ? Blocks.OAK_LEAVES.defaultBlockState() : Blocks.VINE.defaultBlockState());
        }
    }

    private static void placeLantern(ServerLevel level, int x, int y, int z) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.SOUL_LANTERN.defaultBlockState());
    }

    /**
     * Spawns count stalkers in a row along x spaced 1.8 apart: count 3 gives offsets -2.7, -0.9
     * and 0.9 from the block centre, and count 1 gives -0.9. A failed create is skipped, so fewer
     * may appear.
     */
    private static void spawnStalker(ServerLevel level, BlockPos center, int count, RandomSource random, boolean elite) {
        for (int i = 0; i < count; i++) {
            BlightedStalkerEntity stalker = ModEntities.BLIGHTED_STALKER.get().create(level);
            if (stalker == null) {
                continue;
            }
            stalker.moveTo(center.getX() + 0.5 + (i - count / 2.0) * 1.8, center.getY(),
                    center.getZ() + 0.5, random.nextFloat() * 360f, 0f);
            if (elite) {
                // Picks a modifier uniformly from all EliteModifier values.
                stalker.makeElite(EliteModifier.values()[random.nextInt(EliteModifier.values().length)]);
            }
            // Persistence keeps the placed mob from despawning naturally before a player reaches
            // the room.
            stalker.setPersistenceRequired();
            level.addFreshEntity(stalker);
        }
    }

    /**
     * Single-stalker shortcut that feeds level.getRandom() into the main spawner, so its facing
     * and elite roll sit outside the seeded stream.
     */
    private static void spawnStalker(ServerLevel level, BlockPos center, boolean elite) {
        spawnStalker(level, center, 1, level.getRandom(), elite);
    }

    private static void spawnThornBeast(ServerLevel level, BlockPos pos, boolean elite) {
        ThornBeastEntity beast = ModEntities.THORN_BEAST.get().create(level);
        if (beast == null) {
            return;
        }
        // Faces the beast at yaw 90, whereas stalkers get a random yaw.
        beast.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 90f, 0f);
        if (elite) {
            beast.makeElite(EliteModifier.values()[level.getRandom().nextInt(EliteModifier.values().length)]);
        }
        beast.setPersistenceRequired();
        level.addFreshEntity(beast);
    }

    private static void spawnShaman(ServerLevel level, BlockPos pos) {
        SporeShamanEntity shaman = ModEntities.SPORE_SHAMAN.get().create(level);
        if (shaman == null) {
            return;
        }
        shaman.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 180f, 0f);
        shaman.setPersistenceRequired();
        level.addFreshEntity(shaman);
    }

    private static void spawnHeartwood(ServerLevel level, BlockPos center) {
        HeartwoodEntity boss = ModEntities.HEARTWOOD.get().create(level);
        if (boss == null) {
            return;
        }
        boss.moveTo(center.getX() + 0.5, center.getY(), center.getZ() + 0.5, 180f, 0f);
        boss.setPersistenceRequired();
        level.addFreshEntity(boss);
    }

    /**
     * Writes the stacks into slots 0, 1, 2 and so on, stopping at the chest's size; if the block
     * entity is not a chest, the chest stays empty. Each slot receives a copy rather than the
     * passed stack itself.
     */
    private static void fillChest(ServerLevel level, BlockPos pos, ItemStack[] stacks) {
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < stacks.length && i < chest.getContainerSize(); i++) {
                chest.setItem(i, stacks[i].copy());
            }
        }
    }
}

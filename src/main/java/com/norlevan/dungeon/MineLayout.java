/*
 * Builds a linear dungeon from a seed. A fixed route of fifteen rooms is sized first. Each room is
 * then carved as a walled box placed end to end along X, dressed with mine features, and filled
 * with mobs, chests or a vendor by its type. Shell blocks, decoration choices and spawn counts all
 * draw from the one seeded generator, in build order. Room positions come from adding up room
 * lengths, and doorways are cut only after every shell exists. Z coordinates are absolute and
 * centred on z = 0, and the origin's Z is never read.
 */
package com.norlevan.dungeon;

import com.norlevan.entity.AshGhoulEntity;
import com.norlevan.entity.BoneArcherEntity;
import com.norlevan.entity.EliteModifier;
import com.norlevan.entity.FeralMinerEntity;
import com.norlevan.entity.ForemanEntity;
import com.norlevan.entity.RisenWarriorEntity;
import com.norlevan.hub.Vendors;
import com.norlevan.registry.ModEntities;
import com.norlevan.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class MineLayout {
    private MineLayout() {}

    /**
     * Type decides size ranges in room(), contents in decorate() and support spacing; ENTRANCE,
     * LOOT and REWARD spawn no mobs, and REST only calls Vendors.
     */
    private enum RoomType { ENTRANCE, SKIRMISH, SHAFT, CAVERN, AMBUSH, CROSSROADS, ELITE, LOOT, REST, BOSS, REWARD }

    /**
     * Stands the player on the entrance floor (y + 1), 4.5 blocks past the origin's X and just
     * inside the first wall, in the centre column z = 0.5, matching the z = 0 layout.
     */
    public static Vec3 entranceSpawn(BlockPos origin) {
        return new Vec3(origin.getX() + 4.5, origin.getY() + 1, 0.5);
    }

    public static void build(ServerLevel level, BlockPos origin, long seed) {
        // Room dimensions are drawn before any block is placed, so they depend only on the seed.
        RandomSource random = RandomSource.create(seed);
        List<Room> rooms = generatePlan(random);
        int x = origin.getX();
        int y = origin.getY();
        for (Room room : rooms) {
            buildShell(level, room, x, y, random);
            decorate(level, room, x, y, random);
            // Each room starts where the previous one ended: room i's last wall is at x - 1 and
            // room i + 1's first wall at x.
            x += room.length();
        }
        // Runs after all shells, because building a later shell rewrites its first wall and would
        // close a doorway cut earlier.
        punchDoorways(level, rooms, origin);
    }

    private static List<Room> generatePlan(RandomSource random) {
        List<Room> rooms = new ArrayList<>();
        RoomType[] route = {
                RoomType.ENTRANCE, RoomType.SKIRMISH, RoomType.SHAFT, RoomType.CAVERN,
                RoomType.AMBUSH, RoomType.CROSSROADS, RoomType.ELITE, RoomType.LOOT,
                RoomType.REST, RoomType.SKIRMISH, RoomType.SHAFT, RoomType.CAVERN,
                RoomType.ELITE, RoomType.BOSS, RoomType.REWARD
        };
        for (RoomType type : route) rooms.add(room(type, random));
        return rooms;
    }

    /**
     * Sizes are length along X (walls included), width as the Z span before halving, and height as
     * clear interior Y; e.g. SKIRMISH draws length 15-18, width 11-13, height 6-7, since
     * nextInt(n) yields 0 to n - 1. ENTRANCE is the only type that draws nothing.
     */
    private static Room room(RoomType type, RandomSource random) {
        return switch (type) {
            case ENTRANCE -> new Room(type, 15, 15, 7);
            case SKIRMISH -> new Room(type, 15 + random.nextInt(4), 11 + random.nextInt(3), 6 + random.nextInt(2));
            case SHAFT -> new Room(type, 17 + random.nextInt(5), 15 + random.nextInt(5), 9 + random.nextInt(3));
            case CAVERN -> new Room(type, 18 + random.nextInt(6), 15 + random.nextInt(5), 8 + random.nextInt(3));
            case AMBUSH -> new Room(type, 16 + random.nextInt(4), 15 + random.nextInt(5), 7 + random.nextInt(2));
            case CROSSROADS -> new Room(type, 20 + random.nextInt(4), 19 + random.nextInt(5), 7 + random.nextInt(3));
            case ELITE -> new Room(type, 18 + random.nextInt(4), 17 + random.nextInt(5), 8 + random.nextInt(2));
            case LOOT, REST -> new Room(type, 13 + random.nextInt(3), 13 + random.nextInt(3), 6);
            case BOSS -> new Room(type, 24 + random.nextInt(4), 21 + random.nextInt(5), 11);
            case REWARD -> new Room(type, 13 + random.nextInt(3), 13 + random.nextInt(3), 6);
        };
    }

    private static void punchDoorways(ServerLevel level, List<Room> rooms, BlockPos origin) {
        int x = origin.getX();
        int y = origin.getY();
        // Stops at size - 1 because doorways exist only between consecutive rooms.
        for (int i = 0; i < rooms.size() - 1; i++) {
            x += rooms.get(i).length();
            // Each opening is 5 blocks wide (z -2..2) and 4 tall (floor + 1 to floor + 4), cut
            // through both touching end walls.
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = 1; dy <= 4; dy++) {
                    level.setBlockAndUpdate(new BlockPos(x, y + dy, dz), Blocks.AIR.defaultBlockState());
                    level.setBlockAndUpdate(new BlockPos(x - 1, y + dy, dz), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    private static void buildShell(ServerLevel level, Room room, int x0, int y0, RandomSource random) {
        // Interior spans z -halfW..halfW with walls at ±(halfW + 1); width 15 gives halfW 7 and a
        // 15-wide interior, while width 12 gives halfW 6 and a 13-wide interior.
        int halfW = room.width() / 2;
        for (int x = x0; x < x0 + room.length(); x++) {
            for (int z = -halfW - 1; z <= halfW + 1; z++) {
                for (int y = y0; y <= y0 + room.height() + 1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Floor at y0, ceiling at y0 + height + 1, end walls at the first and last X
                    // column; everything else becomes cave air, clearing what was there. Each wall
                    // block costs one random draw.
                    boolean wall = z == -halfW - 1 || z == halfW + 1
                            || y == y0 || y == y0 + room.height() + 1
                            || x == x0 || x == x0 + room.length() - 1;
                    level.setBlockAndUpdate(pos, wall ? wallBlock(random) : Blocks.CAVE_AIR.defaultBlockState());
                }
            }
        }
    }

    /**
     * One uniform roll gives about 42% deepslate bricks, 20% cracked deepslate bricks, 18% cobbled
     * deepslate, 13% stone bricks and 7% andesite.
     */
    private static BlockState wallBlock(RandomSource random) {
        float roll = random.nextFloat();
        if (roll < 0.42F) return Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        if (roll < 0.62F) return Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
        if (roll < 0.80F) return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        if (roll < 0.93F) return Blocks.STONE_BRICKS.defaultBlockState();
        return Blocks.ANDESITE.defaultBlockState();
    }

    private static void decorate(ServerLevel level, Room room, int x0, int y0, RandomSource random) {
        // Middle X of the room; length 15 gives x0 + 7.
        int cx = x0 + room.length() / 2;
        int halfW = room.width() / 2;
        BlockPos center = new BlockPos(cx, y0 + 1, 0);
        decorateMineRoom(level, room, x0, y0, halfW, random);
        // Ordinary rooms get each of four corner torches with a 50% chance; BOSS and REWARD always
        // get two, at opposite corners.
        if (room.type() != RoomType.BOSS && room.type() != RoomType.REWARD) {
            if (random.nextBoolean()) placeTorch(level, x0 + 1, y0 + 1, -halfW + 1);
            if (random.nextBoolean()) placeTorch(level, x0 + 1, y0 + 1, halfW - 1);
            if (random.nextBoolean()) placeTorch(level, x0 + room.length() - 2, y0 + 1, -halfW + 1);
            if (random.nextBoolean()) placeTorch(level, x0 + room.length() - 2, y0 + 1, halfW - 1);
        } else {
            placeTorch(level, x0 + 2, y0 + 1, -halfW + 1);
            placeTorch(level, x0 + room.length() - 3, y0 + 1, halfW - 1);
        }
        switch (room.type()) {
            case SKIRMISH -> {
                spawnMiners(level, center, 4 + random.nextInt(3), random, false);
                // The ghoul stands 3 blocks to one side of the miner line in Z.
                spawnGhoul(level, center.offset(0, 0, random.nextBoolean() ? 3 : -3));
                if (random.nextBoolean()) spawnArcher(level, new BlockPos(x0 + room.length() - 3, y0 + 1, 0));
            }
            case SHAFT -> {
                spawnMiners(level, center, 5 + random.nextInt(3), random, false);
                spawnGhoul(level, center.offset(-4, 0, 3));
                spawnGhoul(level, center.offset(4, 0, -3));
                spawnArcher(level, new BlockPos(x0 + room.length() - 3, y0 + 1, halfW - 2));
            }
            case CAVERN -> {
                // One boolean covers the whole group: half the time every miner in the cavern is
                // elite.
                spawnMiners(level, center, 5 + random.nextInt(4), random, random.nextBoolean());
                spawnArcher(level, new BlockPos(x0 + room.length() - 3, y0 + 1, -halfW + 2));
                spawnArcher(level, new BlockPos(x0 + room.length() - 3, y0 + 1, halfW - 2));
                spawnGhoul(level, center.offset(-4, 0, -4));
                spawnGhoul(level, center.offset(4, 0, 4));
            }
            case AMBUSH -> {
                spawnMiners(level, center, 4 + random.nextInt(3), random, false);
                spawnRisenWarrior(level, center.offset(4, 0, 0), false);
                spawnGhoul(level, center.offset(-4, 0, 3));
                spawnArcher(level, new BlockPos(x0 + 3, y0 + 1, -halfW + 2));
            }
            case CROSSROADS -> {
                spawnMiners(level, center, 6 + random.nextInt(3), random, false);
                spawnGhoul(level, center.offset(-5, 0, -5));
                spawnGhoul(level, center.offset(5, 0, 5));
                spawnArcher(level, new BlockPos(x0 + 3, y0 + 1, halfW - 2));
                spawnArcher(level, new BlockPos(x0 + room.length() - 3, y0 + 1, -halfW + 2));
            }
            case ELITE -> {
                spawnRisenWarrior(level, center, true);
                // The miner line shifts 4 blocks toward the room's start so the elite warrior
                // keeps the centre.
                spawnMiners(level, center.offset(-4, 0, 0), 3 + random.nextInt(2), random, false);
                spawnGhoul(level, center.offset(4, 0, 3));
                spawnGhoul(level, center.offset(4, 0, -3));
                spawnArcher(level, new BlockPos(x0 + room.length() - 3, y0 + 1, halfW - 2));
            }
            case LOOT -> {
                fillChest(level, center, new ItemStack[]{
                        new ItemStack(ModItems.HEALTH_POTION.get(), 4),
                        new ItemStack(ModItems.MANA_POTION.get(), 3),
                        new ItemStack(ModItems.TOWN_PORTAL_SCROLL.get(), 2),
                        new ItemStack(Items.IRON_INGOT, 8),
                        new ItemStack(Items.BREAD, 6)
                });
                // Cobwebs sit one block above the floor in two diagonal corners.
                level.setBlockAndUpdate(new BlockPos(x0 + 1, y0 + 2, -halfW + 1), Blocks.COBWEB.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(x0 + room.length() - 2, y0 + 2, halfW - 1), Blocks.COBWEB.defaultBlockState());
            }
            case REST -> {
                level.setBlockAndUpdate(center, Blocks.CAMPFIRE.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(cx, y0 + 1, 2), Blocks.BARREL.defaultBlockState());
                // The blacksmith stands two blocks from the centre opposite the barrel, with the
                // campfire between them on z = 0.
                Vendors.spawnBlacksmith(level, new BlockPos(cx, y0 + 1, -2), random);
            }
            case BOSS -> {
                spawnForeman(level, center);
                spawnArcher(level, new BlockPos(x0 + room.length() - 3, y0 + 1, -halfW + 2));
                spawnArcher(level, new BlockPos(x0 + room.length() - 3, y0 + 1, halfW - 2));
            }
            case REWARD -> {
                fillChest(level, new BlockPos(cx, y0 + 1, -2), new ItemStack[]{
                        new ItemStack(Items.DIAMOND, 5),
                        new ItemStack(Items.GOLD_INGOT, 12),
                        new ItemStack(ModItems.HEALTH_POTION.get(), 4),
                        new ItemStack(ModItems.MANA_POTION.get(), 4),
                        new ItemStack(ModItems.TOWN_PORTAL_SCROLL.get(), 3),
                        new ItemStack(Items.EXPERIENCE_BOTTLE, 8)
                });
                // y0 is the floor layer, so the emerald block replaces a floor block rather than
                // standing on it.
                level.setBlockAndUpdate(new BlockPos(cx, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
            }
            default -> {
                if (room.type() == RoomType.ENTRANCE) {
                    level.setBlockAndUpdate(new BlockPos(x0 + 2, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
                }
            }
        }
        if (room.type() == RoomType.ENTRANCE) {
            level.setBlockAndUpdate(new BlockPos(x0 + 2, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
        }
    }

    private static void decorateMineRoom(ServerLevel level, Room room, int x0, int y0, int halfW, RandomSource random) {
        // Supports start at x0 + 2 and repeat every frameStep blocks before the last interior
        // column; length 15 with step 6 gives supports at x0 + 2 and x0 + 8.
        int frameStep = room.type() == RoomType.SHAFT || room.type() == RoomType.BOSS ? 4 : 6;
        for (int x = x0 + 2; x < x0 + room.length() - 1; x += frameStep) {
            placeSupport(level, x, y0, halfW);
        }
        if (room.type() != RoomType.REWARD) {
            // The rail runs the whole interior length two blocks in from the positive-Z edge, and
            // never closer than z = 2 to the centre line.
            int railZ = Math.max(2, halfW - 2);
            for (int x = x0 + 1; x < x0 + room.length() - 1; x++) {
                level.setBlockAndUpdate(new BlockPos(x, y0 + 1, railZ), Blocks.RAIL.defaultBlockState());
            }
        }
        // Two to four ore blocks are set into the side walls themselves at z = ±(halfW + 1),
        // replacing wall blocks.
        int orePatches = 2 + random.nextInt(3);
        for (int i = 0; i < orePatches; i++) {
            // Math.max(1, ...) keeps the nextInt bound positive, which nextInt requires; x falls
            // between x0 + 2 and x0 + length - 3.
            int x = x0 + 2 + random.nextInt(Math.max(1, room.length() - 4));
            int z = random.nextBoolean() ? -halfW - 1 : halfW + 1;
            // y runs from y0 + 2 to y0 + height, below the ceiling at y0 + height + 1.
            int y = y0 + 2 + random.nextInt(Math.max(1, room.height() - 1));
            BlockState ore = switch (random.nextInt(4)) {
                case 0 -> Blocks.COAL_ORE.defaultBlockState();
                case 1 -> Blocks.IRON_ORE.defaultBlockState();
                case 2 -> Blocks.COPPER_ORE.defaultBlockState();
                default -> Blocks.REDSTONE_ORE.defaultBlockState();
            };
            level.setBlockAndUpdate(new BlockPos(x, y, z), ore);
        }
        if (room.type() == RoomType.SHAFT || room.type() == RoomType.CAVERN) {
            for (int i = 0; i < 2; i++) {
                // Each of the two patches puts gravel at floor level with a cobweb directly above
                // it, one block in from a side wall.
                int x = x0 + 3 + random.nextInt(Math.max(1, room.length() - 6));
                int z = random.nextBoolean() ? -halfW + 1 : halfW - 1;
                level.setBlockAndUpdate(new BlockPos(x, y0 + 2, z), Blocks.COBWEB.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(x, y0 + 1, z), Blocks.GRAVEL.defaultBlockState());
            }
        }
    }

    /**
     * Builds a timber frame across the room at one X. Posts stand on both interior edges from y0 +
     * 1 to y0 + 4, and a beam at y0 + 5 spans the full width. A lantern goes at y0 + 4 beside the
     * negative-Z post. Every room type has height at least 6, so the beam stays below the ceiling.
     */
    private static void placeSupport(ServerLevel level, int x, int y0, int halfW) {
        for (int z : new int[]{-halfW, halfW}) {
            for (int y = y0 + 1; y <= y0 + 4; y++) {
                level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.SPRUCE_LOG.defaultBlockState());
            }
        }
        for (int z = -halfW; z <= halfW; z++) {
            level.setBlockAndUpdate(new BlockPos(x, y0 + 5, z), Blocks.SPRUCE_LOG.defaultBlockState());
        }
        level.setBlockAndUpdate(new BlockPos(x, y0 + 4, -halfW + 1), Blocks.LANTERN.defaultBlockState());
    }

    private static void placeTorch(ServerLevel level, int x, int y, int z) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.TORCH.defaultBlockState());
    }

    /**
     * Spaces count miners 2 blocks apart along X around the centre: count 5 gives offsets -5, -3,
     * -1, +1 and +3 from center + 0.5. Each gets a random facing and, when elite, its own random
     * modifier.
     */
    private static void spawnMiners(ServerLevel level, BlockPos center, int count, RandomSource random, boolean elite) {
        for (int i = 0; i < count; i++) {
            FeralMinerEntity miner = ModEntities.FERAL_MINER.get().create(level);
            // A null from create is skipped, so fewer than count miners may appear.
            if (miner == null) continue;
            miner.moveTo(center.getX() + 0.5 + (i - count / 2.0) * 2.0, center.getY(), center.getZ() + 0.5,
                    random.nextFloat() * 360.0F, 0.0F);
            if (elite) miner.makeElite(EliteModifier.values()[random.nextInt(EliteModifier.values().length)]);
            // Persistence keeps the mob from despawning when players are far away, so rooms stay
            // populated until entered.
            miner.setPersistenceRequired();
            level.addFreshEntity(miner);
        }
    }

    private static void spawnArcher(ServerLevel level, BlockPos pos) {
        BoneArcherEntity archer = ModEntities.BONE_ARCHER.get().create(level);
        if (archer == null) return;
        // Yaw 90 faces negative X, back toward the entry side for archers placed near a room's far
        // wall.
        archer.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 90.0F, 0.0F);
        archer.setPersistenceRequired();
        level.addFreshEntity(archer);
    }

    private static void spawnForeman(ServerLevel level, BlockPos center) {
        ForemanEntity boss = ModEntities.FOREMAN.get().create(level);
        if (boss == null) return;
        boss.moveTo(center.getX() + 0.5, center.getY(), center.getZ() + 0.5, 180.0F, 0.0F);
        boss.setPersistenceRequired();
        level.addFreshEntity(boss);
    }

    private static void spawnGhoul(ServerLevel level, BlockPos pos) {
        AshGhoulEntity ghoul = ModEntities.ASH_GHOUL.get().create(level);
        if (ghoul == null) return;
        ghoul.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        ghoul.setPersistenceRequired();
        level.addFreshEntity(ghoul);
    }

    private static void spawnRisenWarrior(ServerLevel level, BlockPos center, boolean elite) {
        RisenWarriorEntity warrior = ModEntities.RISEN_WARRIOR.get().create(level);
        if (warrior == null) return;
        warrior.moveTo(center.getX() + 0.5, center.getY(), center.getZ() + 0.5, 180.0F, 0.0F);
        // The modifier comes from the level's random rather than the seeded generator, so the seed
        // does not fix it.
        if (elite) warrior.makeElite(EliteModifier.values()[level.getRandom().nextInt(EliteModifier.values().length)]);
        warrior.setPersistenceRequired();
        level.addFreshEntity(warrior);
    }

    private static void fillChest(ServerLevel level, BlockPos pos, ItemStack[] stacks) {
        // Placing the chest creates its block entity; the type check skips filling if none is
        // there.
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            // Loot goes into every other slot, starting at slot 1.
            for (int i = 0; i < stacks.length; i++) chest.setItem(i * 2 + 1, stacks[i]);
        }
    }

    /**
     * length counts both end walls along X, width is halved for the Z half-span, and height is the
     * clear space between floor and ceiling.
     */
    private record Room(RoomType type, int length, int width, int height) {}
}

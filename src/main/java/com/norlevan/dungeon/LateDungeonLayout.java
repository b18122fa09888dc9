/*
 * Builds one of four themed late-game dungeons as a fixed row of seven rooms running east from the
 * origin, centred on z = 0. build() lays each room's shell and decoration west to east, then
 * carves doorways through the shared walls. Block choice, mob packs and boss type are all chosen
 * by string comparison against the dungeon id, with hollow-vault content as the fallback for any
 * other id. The seeded random source only decides mob facing, elite rolls and elite modifiers;
 * room sizes and positions never vary.
 */
package com.norlevan.dungeon;

import com.norlevan.entity.EliteModifier;
import com.norlevan.entity.LateDungeonBossEntity;
import com.norlevan.entity.LateDungeonEnemyEntity;
import com.norlevan.registry.ModEntities;
import com.norlevan.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Fixed seven-room layouts for the four late dungeons, themed by dungeon id. */
public final class LateDungeonLayout {
    /**
     * length includes both end walls, width is halved to place the side walls, and height counts
     * air layers.
     */
    private record Room(int length, int width, int height, Kind kind) {}
    private enum Kind { ENTRY, PACK, ELITE, HAZARD, BOSS, REWARD }

    /**
     * Only these four exact, case-sensitive ids return true; build() itself accepts any id and
     * falls back to the fourth theme.
     */
    public static boolean supports(String id) {
        return "frozen_bastion".equals(id) || "ember_cathedral".equals(id)
                || "undercity_engine".equals(id) || "hollow_vault".equals(id);
    }

    public static Vec3 entranceSpawn(BlockPos origin) {
        // x + 4.5 lands inside the entry room's interior (origin x + 1 to x + 11), standing on the
        // floor at the z = 0 centreline.
        return new Vec3(origin.getX() + 4.5, origin.getY() + 1, 0.5);
    }

    public static void build(ServerLevel level, BlockPos origin, long seed, String dungeonId) {
        // XOR with the id's hash makes the same seed produce different rolls in different
        // dungeons.
        RandomSource random = RandomSource.create(seed ^ dungeonId.hashCode());
        // The rooms total 113 blocks along x, so the doorways fall at origin x + 13, 30, 45, 62,
        // 77 and 100.
        List<Room> rooms = List.of(
                new Room(13, 13, 7, Kind.ENTRY),
                new Room(17, 13, 7, Kind.PACK),
                new Room(15, 15, 8, Kind.PACK),
                new Room(17, 17, 8, Kind.ELITE),
                new Room(15, 15, 8, Kind.HAZARD),
                new Room(23, 21, 10, Kind.BOSS),
                new Room(13, 13, 7, Kind.REWARD));
        int x = origin.getX();
        for (Room room : rooms) {
            shell(level, room, x, origin.getY(), dungeonId, random);
            decorate(level, room, x, origin.getY(), dungeonId, random);
            x += room.length();
        }
        // Carve a 3-wide, 3-tall doorway between each pair of adjacent rooms.
        x = origin.getX();
        for (int i = 0; i < rooms.size() - 1; i++) {
            x += rooms.get(i).length();
            for (int y = origin.getY() + 1; y <= origin.getY() + 3; y++) {
                for (int z = -1; z <= 1; z++) {
                    level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
                    // x - 1 is the previous room's east wall and x the next room's west wall, so
                    // both are opened.
                    level.setBlockAndUpdate(new BlockPos(x - 1, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    private static void shell(ServerLevel level, Room room, int x0, int y0, String id, RandomSource random) {
        int half = room.width() / 2;
        // A single block state per dungeon fills the whole shell, unlike a per-block random mix.
        BlockState wall = wall(id);
        for (int x = x0; x < x0 + room.length(); x++) {
            for (int z = -half - 1; z <= half + 1; z++) {
                for (int y = y0; y <= y0 + room.height() + 1; y++) {
                    boolean edge = x == x0 || x == x0 + room.length() - 1
                            || z == -half - 1 || z == half + 1 || y == y0 || y == y0 + room.height() + 1;
                    level.setBlockAndUpdate(new BlockPos(x, y, z), edge ? wall : Blocks.CAVE_AIR.defaultBlockState());
                }
            }
        }
    }

    private static BlockState wall(String id) {
        if ("frozen_bastion".equals(id)) return Blocks.PACKED_ICE.defaultBlockState();
        if ("ember_cathedral".equals(id)) return Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        if ("undercity_engine".equals(id)) return Blocks.CUT_COPPER.defaultBlockState();
        // Any id other than the first three, including hollow_vault, gets polished deepslate.
        return Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    }

    private static BlockState accent(String id) {
        if ("frozen_bastion".equals(id)) return Blocks.BLUE_ICE.defaultBlockState();
        if ("ember_cathedral".equals(id)) return Blocks.MAGMA_BLOCK.defaultBlockState();
        if ("undercity_engine".equals(id)) return Blocks.COPPER_BLOCK.defaultBlockState();
        // As in wall(), unmatched ids fall through to purpur.
        return Blocks.PURPUR_BLOCK.defaultBlockState();
    }

    private static void decorate(ServerLevel level, Room room, int x0, int y0, String id, RandomSource random) {
        int cx = x0 + room.length() / 2;
        int half = room.width() / 2;
        BlockPos center = new BlockPos(cx, y0 + 1, 0);
        BlockState accent = accent(id);
        // Four soul lanterns go two blocks in from each end wall and one block in from each side
        // wall.
        for (int z : new int[] {-half + 1, half - 1}) {
            level.setBlockAndUpdate(new BlockPos(x0 + 2, y0 + 1, z), Blocks.SOUL_LANTERN.defaultBlockState());
            level.setBlockAndUpdate(new BlockPos(x0 + room.length() - 3, y0 + 1, z),
                    Blocks.SOUL_LANTERN.defaultBlockState());
        }
        switch (room.kind()) {
            case ENTRY -> {
                level.setBlockAndUpdate(new BlockPos(x0 + 2, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
                // The entry gets an emerald set into the floor and the theme's accent block at
                // centre.
                level.setBlockAndUpdate(center, accent);
            }
            case PACK -> spawnPack(level, center, id, random, false);
            case ELITE -> {
                spawnPack(level, center, id, random, true);
                // The accent block and the soul fire above it are placed after the elite pack has
                // spawned around the centre.
                level.setBlockAndUpdate(center, accent);
                level.setBlockAndUpdate(center.above(), Blocks.SOUL_FIRE.defaultBlockState());
            }
            case HAZARD -> {
                // A row of themed hazard blocks down the middle of the room.
                for (int x = x0 + 2; x < x0 + room.length() - 2; x += 3) {
                    level.setBlockAndUpdate(new BlockPos(x, y0 + 1, 0),
                            "frozen_bastion".equals(id) ? Blocks.POWDER_SNOW.defaultBlockState() : accent);
                }
                // The pack stands three blocks toward +z, beside the hazard row rather than on it.
                spawnPack(level, center.offset(0, 0, 3), id, random, false);
            }
            case BOSS -> {
                spawnBoss(level, center, id);
                // An elite pack goes four blocks west of the boss and a normal pack four blocks
                // east.
                spawnPack(level, center.offset(-4, 0, 0), id, random, true);
                spawnPack(level, center.offset(4, 0, 0), id, random, false);
                level.setBlockAndUpdate(center.offset(0, 0, 3), accent);
            }
            case REWARD -> {
                // The five stacks fill the reward chest's first five slots.
                fillChest(level, center, new ItemStack[] {
                        new ItemStack(Items.DIAMOND, 6), new ItemStack(Items.GOLD_INGOT, 24),
                        new ItemStack(ModItems.HEALTH_POTION.get(), 5), new ItemStack(ModItems.MANA_POTION.get(), 5),
                        new ItemStack(Items.EXPERIENCE_BOTTLE, 16)});
                level.setBlockAndUpdate(new BlockPos(cx, y0, 2), Blocks.EMERALD_BLOCK.defaultBlockState());
            }
        }
    }

    private static void spawnPack(ServerLevel level, BlockPos center, String id, RandomSource random, boolean elite) {
        // Every pack holds one mob of each of the four themed types.
        EntityType<LateDungeonEnemyEntity>[] pack = pack(id);
        for (int i = 0; i < pack.length; i++) {
            LateDungeonEnemyEntity mob = pack[i].create(level);
            if (mob == null) continue;
            // Offsets of (i - 1.5) * 1.8 give x positions of -2.7, -0.9, 0.9 and 2.7 around
            // centre, and z alternates between +0.5 and -0.5 so the row is staggered.
            mob.moveTo(center.getX() + 0.5 + (i - (pack.length - 1) / 2.0) * 1.8,
                    center.getY(), center.getZ() + (i % 2 == 0 ? 0.5 : -0.5), random.nextFloat() * 360f, 0);
            // When elite is false, only the first mob rolls, with a 25% chance. Because of
            // short-circuiting, that float is drawn only for i == 0 in non-elite packs.
            if (elite || (i == 0 && random.nextFloat() < 0.25f)) {
                mob.makeElite(EliteModifier.values()[random.nextInt(EliteModifier.values().length)]);
            }
            mob.setPersistenceRequired();
            level.addFreshEntity(mob);
        }
    }

    /**
     * Java can't create generic arrays, so the raw EntityType array is cast, which needs the
     * unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private static EntityType<LateDungeonEnemyEntity>[] pack(String id) {
        if ("frozen_bastion".equals(id)) return new EntityType[] {
                ModEntities.HOLLOW_KNIGHT.get(), ModEntities.ICE_WHISP.get(),
                ModEntities.FROST_ARCHER.get(), ModEntities.TOMB_HOUND.get()};
        if ("ember_cathedral".equals(id)) return new EntityType[] {
                ModEntities.CULT_ZEALOT.get(), ModEntities.FLAME_CALLER.get(),
                ModEntities.CHAINED_BRUTE.get(), ModEntities.EMBER_ASH_GHOUL.get()};
        if ("undercity_engine".equals(id)) return new EntityType[] {
                ModEntities.CLOCKWORK_SENTINEL.get(), ModEntities.SCRAP_SWARM.get(),
                ModEntities.STEAM_ARCHON.get(), ModEntities.FORGE_WARDEN.get()};
        // Any unmatched id gets the fourth set of enemy types.
        return new EntityType[] {
                ModEntities.VOID_DUELIST.get(), ModEntities.NULL_WATCHER.get(),
                ModEntities.RIFT_SPAWN.get(), ModEntities.VAULT_SENTINEL.get()};
    }

    private static void spawnBoss(ServerLevel level, BlockPos center, String id) {
        EntityType<LateDungeonBossEntity> type;
        // Each id picks its own boss type, and any other id gets the Hollow King.
        if ("frozen_bastion".equals(id)) type = ModEntities.PALE_WARDEN.get();
        else if ("ember_cathedral".equals(id)) type = ModEntities.EMBER_PROPHET.get();
        else if ("undercity_engine".equals(id)) type = ModEntities.FOUNDRY_COLOSSUS.get();
        else type = ModEntities.HOLLOW_KING.get();
        LateDungeonBossEntity boss = type.create(level);
        if (boss == null) return;
        // The boss stands on the centre block facing yaw 180.
        boss.moveTo(center.getX() + 0.5, center.getY(), center.getZ() + 0.5, 180f, 0);
        boss.setPersistenceRequired();
        level.addFreshEntity(boss);
    }


    private static void fillChest(ServerLevel level, BlockPos pos, ItemStack[] stacks) {
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        // Only a ChestBlockEntity is filled, with each stack copied and at most as many stacks as
        // the chest has slots.
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < stacks.length && i < chest.getContainerSize(); i++) chest.setItem(i, stacks[i].copy());
        }
    }

    /**
     * The private constructor keeps this class static-only.
     */
    private LateDungeonLayout() {}
}

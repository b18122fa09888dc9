/*
 * Chooses one of seven fixed sets of eight block states for dungeon builders from the biome at a
 * position. forPos tests biome tags in a fixed order and returns on the first match, so a biome
 * carrying tags from two groups gets the earlier group's blocks. Anything that matches no group
 * gets a stone-brick set. In every set the wall and torchPost slots hold the same wall block, and
 * lantern is the same block for every palette.
 */
package com.norlevan.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Picks building materials from the biome at the dungeon's position, so one
 * template set reads as ruins in whatever place the world put it: red sand in
 * badlands, moss in jungles, deepslate up in the cold. Other biomes fall back
 * to stone brick.
 */
public record BiomePalette(
        BlockState ground,   // soil under floors
        BlockState path,     // flooring + accents
        BlockState pillar,   // columns, ruin caps
        BlockState wall,     // rubble walls, crypt lining
        BlockState wood,     // gates, flooring accents
        BlockState fence,    // railings/posts
        BlockState accent,   // trim, forges, pedestals
        BlockState torchPost // post under a lantern
) {
    /**
     * Builds a new record on each call, with no caching. The position is used for the biome lookup
     * and again in the cold-mountain test, so two positions in one biome can still give different
     * palettes.
     */
    public static BiomePalette forPos(ServerLevel level, BlockPos pos) {
        Holder<Biome> biome = level.getBiome(pos);

        // Tested first, so a biome tagged both savanna and forest gets red sand rather than
        // podzol.
        if (biome.is(BiomeTags.IS_BADLANDS) || biome.is(BiomeTags.IS_SAVANNA)) {
            return new BiomePalette(Blocks.RED_SAND.defaultBlockState(), Blocks.SMOOTH_SANDSTONE.defaultBlockState(),
                    Blocks.SANDSTONE.defaultBlockState(),
                    Blocks.SANDSTONE_WALL.defaultBlockState(), Blocks.DARK_OAK_PLANKS.defaultBlockState(),
                    Blocks.DARK_OAK_FENCE.defaultBlockState(),
                    Blocks.TERRACOTTA.defaultBlockState(), Blocks.SANDSTONE_WALL.defaultBlockState());
        }
        // Water-edge biomes share one prismarine set, with sand under the floors.
        if (biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_BEACH) || biome.is(BiomeTags.IS_RIVER)) {
            return new BiomePalette(Blocks.SAND.defaultBlockState(), Blocks.PRISMARINE.defaultBlockState(),
                    Blocks.PRISMARINE_BRICKS.defaultBlockState(),
                    Blocks.PRISMARINE_WALL.defaultBlockState(), Blocks.SPRUCE_PLANKS.defaultBlockState(),
                    Blocks.SPRUCE_FENCE.defaultBlockState(),
                    Blocks.DARK_PRISMARINE.defaultBlockState(), Blocks.PRISMARINE_WALL.defaultBlockState());
        }
        // Path and accent are both mossy cobblestone here.
        if (biome.is(BiomeTags.IS_JUNGLE)) {
            return new BiomePalette(Blocks.MOSS_BLOCK.defaultBlockState(), Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICK_WALL.defaultBlockState(), Blocks.JUNGLE_PLANKS.defaultBlockState(),
                    Blocks.JUNGLE_FENCE.defaultBlockState(),
                    Blocks.MOSSY_COBBLESTONE.defaultBlockState(), Blocks.MOSSY_STONE_BRICK_WALL.defaultBlockState());
        }
        // Snowy biomes are recognised by spawn and structure tags. A mountain counts only when
        // coldEnoughToSnow holds at the given position, so the same mountain biome can fall
        // through to the forest or default set.
        if (biome.is(BiomeTags.SPAWNS_SNOW_FOXES) || biome.is(BiomeTags.HAS_VILLAGE_SNOWY)
                || biome.is(BiomeTags.SPAWNS_COLD_VARIANT_FROGS)
                || (biome.is(BiomeTags.IS_MOUNTAIN) && biome.value().coldEnoughToSnow(pos))) {
            return new BiomePalette(Blocks.SNOW_BLOCK.defaultBlockState(), Blocks.PACKED_ICE.defaultBlockState(),
                    Blocks.COBBLED_DEEPSLATE.defaultBlockState(),
                    Blocks.COBBLED_DEEPSLATE_WALL.defaultBlockState(), Blocks.SPRUCE_PLANKS.defaultBlockState(),
                    Blocks.SPRUCE_FENCE.defaultBlockState(),
                    Blocks.BLUE_ICE.defaultBlockState(), Blocks.COBBLED_DEEPSLATE_WALL.defaultBlockState());
        }
        // Swamps are recognised by the structure tags they carry instead of a biome-type tag.
        if (biome.is(BiomeTags.HAS_SWAMP_HUT) || biome.is(BiomeTags.HAS_RUINED_PORTAL_SWAMP)) {
            return new BiomePalette(Blocks.MUD.defaultBlockState(), Blocks.PACKED_MUD.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICK_WALL.defaultBlockState(), Blocks.MANGROVE_PLANKS.defaultBlockState(),
                    Blocks.MANGROVE_FENCE.defaultBlockState(),
                    Blocks.MUDDY_MANGROVE_ROOTS.defaultBlockState(), Blocks.MOSSY_STONE_BRICK_WALL.defaultBlockState());
        }
        // Forest and taiga differ from the default mainly in podzol ground, mossy bricks and
        // spruce wood.
        if (biome.is(BiomeTags.IS_FOREST) || biome.is(BiomeTags.IS_TAIGA)) {
            return new BiomePalette(Blocks.PODZOL.defaultBlockState(), Blocks.COBBLESTONE.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICK_WALL.defaultBlockState(), Blocks.SPRUCE_PLANKS.defaultBlockState(),
                    Blocks.SPRUCE_FENCE.defaultBlockState(),
                    Blocks.MOSSY_COBBLESTONE.defaultBlockState(), Blocks.MOSSY_STONE_BRICK_WALL.defaultBlockState());
        }
        // Fallback for every biome that matched none of the checks above.
        return new BiomePalette(Blocks.COARSE_DIRT.defaultBlockState(), Blocks.COBBLESTONE.defaultBlockState(),
                Blocks.STONE_BRICKS.defaultBlockState(),
                Blocks.STONE_BRICK_WALL.defaultBlockState(), Blocks.DARK_OAK_PLANKS.defaultBlockState(),
                Blocks.DARK_OAK_FENCE.defaultBlockState(),
                Blocks.CRACKED_STONE_BRICKS.defaultBlockState(), Blocks.STONE_BRICK_WALL.defaultBlockState());
    }

    /** Lantern block used with this palette. */
    public Block lantern() {
        // The same block regardless of which palette was chosen.
        return Blocks.LANTERN;
    }
}

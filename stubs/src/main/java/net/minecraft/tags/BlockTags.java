// Plain stand-in for Minecraft's BlockTags, for running the mod here.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * Members are fixed here by add calls in code, unlike the game, where data packs fill block
     * tags when they load.
     */
    public static final TagKey<Block> COAL_ORES = create("coal_ores").add(Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE);
    public static final TagKey<Block> IRON_ORES = create("iron_ores").add(Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE);
    public static final TagKey<Block> COPPER_ORES = create("copper_ores").add(Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE);
    public static final TagKey<Block> GOLD_ORES = create("gold_ores").add(Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, Blocks.NETHER_GOLD_ORE);
    public static final TagKey<Block> REDSTONE_ORES = create("redstone_ores").add(Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE);
    public static final TagKey<Block> LAPIS_ORES = create("lapis_ores").add(Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE);
    public static final TagKey<Block> DIAMOND_ORES = create("diamond_ores").add(Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE);
    public static final TagKey<Block> EMERALD_ORES = create("emerald_ores").add(Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE);

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }

    private BlockTags() {}
}

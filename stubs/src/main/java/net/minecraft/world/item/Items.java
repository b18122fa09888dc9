// Plain stand-in for Minecraft's Items, for running the mod here.
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

/** Vanilla items the mod names, each registered under minecraft:<name>. */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BOWL = register("bowl", new Item(new Item.Properties()));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(food(5, 6.0F, false, 1.6F))));
    /**
     * Built from properties alone. Minecraft's SwordItem and AxeItem also take a tier, which these
     * constructors have no place for.
     */
    public static final SwordItem IRON_SWORD = register("iron_sword", new SwordItem(new Item.Properties().durability(250)));
    /**
     * A plain Item rather than Minecraft's ExperienceBottleItem, which throws a bottle when used.
     */
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties().food(food(8, 12.8F, false, 1.6F))));
    public static final ShieldItem SHIELD = register("shield", new ShieldItem(new Item.Properties().durability(336)));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item(new Item.Properties().food(food(6, 14.4F, false, 1.6F))));
    public static final BowItem BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final MaceItem MACE = register("mace", new MaceItem(new Item.Properties().durability(500).rarity(Rarity.EPIC)));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item APPLE = register("apple", new Item(new Item.Properties().food(food(4, 2.4F, false, 1.6F))));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties().food(food(4, 0.8F, false, 1.6F))));
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", new Item(new Item.Properties().food(food(8, 12.8F, false, 1.6F))));
    /**
     * No armor material is passed. Minecraft's ArmorItem takes one ahead of the type.
     */
    public static final ArmorItem IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(240)));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().food(food(4, 9.6F, true, 1.6F)).rarity(Rarity.RARE)));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item PUMPKIN_PIE = register("pumpkin_pie", new Item(new Item.Properties().food(food(8, 4.8F, false, 1.6F))));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    /**
     * A plain Item rather than Minecraft's ShovelItem. The pickaxes and hoes of every tier below
     * are likewise plain Items, not PickaxeItem or HoeItem.
     */
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item(new Item.Properties().durability(250)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().durability(250)));
    public static final ArmorItem IRON_LEGGINGS = register("iron_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(225)));
    public static final ArmorItem IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(165)));
    public static final ArmorItem IRON_BOOTS = register("iron_boots", new ArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(195)));
    public static final AxeItem IRON_AXE = register("iron_axe", new AxeItem(new Item.Properties().durability(250)));
    /**
     * A plain Item. Minecraft's HoneyBottleItem also removes poison when it is drunk.
     */
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().food(food(6, 1.2F, false, 2.0F, GLASS_BOTTLE)).stacksTo(16)));
    public static final Item GUNPOWDER = register("gunpowder", new Item(new Item.Properties()));
    public static final Item COOKED_MUTTON = register("cooked_mutton", new Item(new Item.Properties().food(food(6, 9.6F, false, 1.6F))));
    public static final Item COOKED_COD = register("cooked_cod", new Item(new Item.Properties().food(food(5, 6.0F, false, 1.6F))));
    public static final Item COOKED_CHICKEN = register("cooked_chicken", new Item(new Item.Properties().food(food(6, 7.2F, false, 1.6F))));
    public static final Item WRITTEN_BOOK = register("written_book", new Item(new Item.Properties().stacksTo(16)));
    public static final Item STRING = register("string", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item SPIDER_EYE = register("spider_eye", new Item(new Item.Properties().food(food(2, 3.2F, false, 1.6F))));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    /**
     * Planks, logs, cobblestone, hay and dandelion are plain Items here, not the BlockItem that
     * Minecraft uses to place the block.
     */
    public static final Item OAK_PLANKS = register("oak_planks", new Item(new Item.Properties()));
    public static final Item OAK_LOG = register("oak_log", new Item(new Item.Properties()));
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item(new Item.Properties()));
    public static final AxeItem NETHERITE_AXE = register("netherite_axe", new AxeItem(new Item.Properties().durability(2031)));
    public static final Item MUSHROOM_STEW = register("mushroom_stew", new Item(new Item.Properties().food(food(6, 7.2F, false, 1.6F, BOWL)).stacksTo(1)));
    public static final Item MAP = register("map", new Item(new Item.Properties()));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    public static final Item LEAD = register("lead", new Item(new Item.Properties()));
    public static final Item IRON_HOE = register("iron_hoe", new Item(new Item.Properties().durability(250)));
    public static final Item HAY_BLOCK = register("hay_block", new Item(new Item.Properties()));
    public static final SwordItem GOLDEN_SWORD = register("golden_sword", new SwordItem(new Item.Properties().durability(32)));
    public static final Item GLOW_BERRIES = register("glow_berries", new Item(new Item.Properties().food(food(2, 0.4F, false, 1.6F))));
    public static final Item FEATHER = register("feather", new Item(new Item.Properties()));
    /**
     * A plain Item rather than Minecraft's EnderpearlItem, which throws a pearl and starts a
     * cooldown.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    /**
     * Carries no ENCHANTMENT_GLINT_OVERRIDE component. Minecraft sets that component on this item
     * so it always shows the glint.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties().food(food(4, 9.6F, true, 1.6F)).rarity(Rarity.EPIC)));
    public static final SwordItem DIAMOND_SWORD = register("diamond_sword", new SwordItem(new Item.Properties().durability(1561)));
    public static final CrossbowItem CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
    public static final Item COBBLESTONE = register("cobblestone", new Item(new Item.Properties()));
    public static final Item CARROT = register("carrot", new Item(new Item.Properties().food(food(3, 3.6F, false, 1.6F))));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item(new Item.Properties()));
    public static final Item BAKED_POTATO = register("baked_potato", new Item(new Item.Properties().food(food(5, 6.0F, false, 1.6F))));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    /**
     * A plain Item, not Minecraft's BucketItem, which places water.
     */
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item TROPICAL_FISH = register("tropical_fish", new Item(new Item.Properties().food(food(1, 0.2F, false, 1.6F))));
    public static final TridentItem TRIDENT = register("trident", new TridentItem(new Item.Properties().durability(250).rarity(Rarity.EPIC)));
    public static final Item SWEET_BERRIES = register("sweet_berries", new Item(new Item.Properties().food(food(2, 0.4F, false, 1.6F))));
    public static final Item SUSPICIOUS_STEW = register("suspicious_stew", new Item(new Item.Properties().food(food(6, 7.2F, true, 1.6F, BOWL)).stacksTo(1)));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties()));
    public static final SwordItem STONE_SWORD = register("stone_sword", new SwordItem(new Item.Properties().durability(131)));
    public static final Item STONE_SHOVEL = register("stone_shovel", new Item(new Item.Properties().durability(131)));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item(new Item.Properties().durability(131)));
    public static final Item STONE_HOE = register("stone_hoe", new Item(new Item.Properties().durability(131)));
    public static final AxeItem STONE_AXE = register("stone_axe", new AxeItem(new Item.Properties().durability(131)));
    /**
     * A plain Item, not Minecraft's ShearsItem.
     */
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238)));
    public static final Item SALMON = register("salmon", new Item(new Item.Properties().food(food(2, 0.4F, false, 1.6F))));
    public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item RABBIT_STEW = register("rabbit_stew", new Item(new Item.Properties().food(food(10, 12.0F, false, 1.6F, BOWL)).stacksTo(1)));
    public static final Item RABBIT_FOOT = register("rabbit_foot", new Item(new Item.Properties()));
    public static final Item RABBIT = register("rabbit", new Item(new Item.Properties().food(food(3, 1.8F, false, 1.6F))));
    public static final Item PUFFERFISH = register("pufferfish", new Item(new Item.Properties().food(food(1, 0.2F, false, 1.6F))));
    public static final Item PORKCHOP = register("porkchop", new Item(new Item.Properties().food(food(3, 1.8F, false, 1.6F))));
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane", new Item(new Item.Properties()));
    public static final Item NETHER_WART = register("nether_wart", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final SwordItem NETHERITE_SWORD = register("netherite_sword", new SwordItem(new Item.Properties().durability(2031)));
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", new Item(new Item.Properties().durability(2031)));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(new Item.Properties().durability(2031)));
    public static final ArmorItem NETHERITE_LEGGINGS = register("netherite_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(555)));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item NETHERITE_HOE = register("netherite_hoe", new Item(new Item.Properties().durability(2031)));
    public static final ArmorItem NETHERITE_HELMET = register("netherite_helmet", new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(407)));
    public static final ArmorItem NETHERITE_CHESTPLATE = register("netherite_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(592)));
    public static final ArmorItem NETHERITE_BOOTS = register("netherite_boots", new ArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(481)));
    public static final Item NAUTILUS_SHELL = register("nautilus_shell", new Item(new Item.Properties()));
    public static final Item NAME_TAG = register("name_tag", new Item(new Item.Properties()));
    public static final Item MUTTON = register("mutton", new Item(new Item.Properties().food(food(2, 1.2F, false, 1.6F))));
    public static final Item KNOWLEDGE_BOOK = register("knowledge_book", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
    public static final Item INK_SAC = register("ink_sac", new Item(new Item.Properties()));
    public static final Item HORSE_SPAWN_EGG = register("horse_spawn_egg", new Item(new Item.Properties()));
    public static final Item HONEYCOMB = register("honeycomb", new Item(new Item.Properties()));
    public static final Item GOLDEN_SHOVEL = register("golden_shovel", new Item(new Item.Properties().durability(32)));
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new Item(new Item.Properties().durability(32)));
    public static final ArmorItem GOLDEN_LEGGINGS = register("golden_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(105)));
    public static final Item GOLDEN_HOE = register("golden_hoe", new Item(new Item.Properties().durability(32)));
    public static final ArmorItem GOLDEN_HELMET = register("golden_helmet", new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(77)));
    public static final ArmorItem GOLDEN_CHESTPLATE = register("golden_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(112)));
    public static final ArmorItem GOLDEN_BOOTS = register("golden_boots", new ArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(91)));
    public static final AxeItem GOLDEN_AXE = register("golden_axe", new AxeItem(new Item.Properties().durability(32)));
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item GHAST_TEAR = register("ghast_tear", new Item(new Item.Properties()));
    /**
     * A plain Item, not Minecraft's FlintAndSteelItem, which lights fires.
     */
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item FIRE_CHARGE = register("fire_charge", new Item(new Item.Properties()));
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", new Item(new Item.Properties()));
    public static final Item ENDER_EYE = register("ender_eye", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final Item ECHO_SHARD = register("echo_shard", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item DONKEY_SPAWN_EGG = register("donkey_spawn_egg", new Item(new Item.Properties()));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new Item(new Item.Properties().durability(1561)));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties().durability(1561)));
    public static final ArmorItem DIAMOND_LEGGINGS = register("diamond_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(495)));
    public static final Item DIAMOND_HOE = register("diamond_hoe", new Item(new Item.Properties().durability(1561)));
    public static final ArmorItem DIAMOND_HELMET = register("diamond_helmet", new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(363)));
    public static final ArmorItem DIAMOND_CHESTPLATE = register("diamond_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(528)));
    public static final ArmorItem DIAMOND_BOOTS = register("diamond_boots", new ArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(429)));
    public static final AxeItem DIAMOND_AXE = register("diamond_axe", new AxeItem(new Item.Properties().durability(1561)));
    public static final Item DANDELION = register("dandelion", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item COOKIE = register("cookie", new Item(new Item.Properties().food(food(2, 0.4F, false, 1.6F))));
    public static final Item COOKED_RABBIT = register("cooked_rabbit", new Item(new Item.Properties().food(food(5, 6.0F, false, 1.6F))));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
    public static final Item COD = register("cod", new Item(new Item.Properties().food(food(2, 0.4F, false, 1.6F))));
    public static final Item CHORUS_FRUIT = register("chorus_fruit", new Item(new Item.Properties().food(food(4, 2.4F, true, 1.6F))));
    public static final Item CHICKEN = register("chicken", new Item(new Item.Properties().food(food(2, 1.2F, false, 1.6F))));
    /**
     * A plain Item, though in Minecraft cake is a BlockItem that places the cake block.
     */
    public static final Item CAKE = register("cake", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item BEETROOT = register("beetroot", new Item(new Item.Properties().food(food(1, 1.2F, false, 1.6F))));
    public static final Item BEEF = register("beef", new Item(new Item.Properties().food(food(3, 1.8F, false, 1.6F))));

    private static FoodProperties food(int nutrition, float saturation, boolean alwaysEat, float eatSeconds) {
        // Every food made here gets an empty effect list. Golden apples therefore give no
        // regeneration or absorption, and rotten flesh, spider eyes, raw chicken and pufferfish
        // get none of the effects Minecraft attaches to them.
        return new FoodProperties(nutrition, saturation, alwaysEat, eatSeconds, Optional.empty(), List.of());
    }

    /** Food that leaves its container behind (a bowl, a bottle) once eaten. */
    private static FoodProperties food(int nutrition, float saturation, boolean alwaysEat, float eatSeconds, Item leftover) {
        return new FoodProperties(nutrition, saturation, alwaysEat, eatSeconds, Optional.of(new ItemStack(leftover)), List.of());
    }

    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}

/*
 * Registers the mod's items: single-stack battle weapons tied to weapon stat entries, consumables
 * and tools with their own item classes, plain currency and gem items, a bundle-style backpack,
 * and spawn eggs. Every entry is a supplier in a deferred item register, so nothing is constructed
 * until the item registry event. The spawn eggs point at ModEntities holders rather than built
 * types, so they resolve the entity only when used. The register method must be called with the
 * mod bus for any of this to take effect.
 */
package com.norlevan.registry;

import com.norlevan.combat.WeaponStats;
import com.norlevan.item.BattleWeaponItem;
import com.norlevan.item.DungeonCompassItem;
import com.norlevan.item.DungeonKeyItem;
import com.norlevan.item.EctoplasmItem;
import com.norlevan.item.HealthPotionItem;
import com.norlevan.item.ManaPotionItem;
import com.norlevan.item.MineMapItem;
import com.norlevan.item.TownPortalScrollItem;
import com.norlevan.item.WhistleItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.BundleContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    /**
     * createItems returns the item-specific register whose register method yields DeferredItem
     * handles typed to each item class.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("norlevan");

    /**
     * Each weapon pairs a WeaponStats entry with a stack size of 1, so every weapon sits alone in
     * its slot and its data components stay on that one item.
     */
    public static final DeferredItem<BattleWeaponItem> WARDEN_BLADE = ITEMS.register("warden_blade",
            () -> new BattleWeaponItem(WeaponStats.WARDEN_BLADE, new Item.Properties().stacksTo(1)));

    public static final DeferredItem<BattleWeaponItem> EMBER_STAFF = ITEMS.register("ember_staff",
            () -> new BattleWeaponItem(WeaponStats.EMBER_STAFF, new Item.Properties().stacksTo(1)));

    public static final DeferredItem<BattleWeaponItem> FROST_WAND = ITEMS.register("frost_wand",
            () -> new BattleWeaponItem(WeaponStats.FROST_WAND, new Item.Properties().stacksTo(1)));

    public static final DeferredItem<BattleWeaponItem> VOID_WAND = ITEMS.register("void_wand",
            () -> new BattleWeaponItem(WeaponStats.VOID_WAND, new Item.Properties().stacksTo(1)));

    public static final DeferredItem<BattleWeaponItem> RIFT_STAFF = ITEMS.register("rift_staff",
            () -> new BattleWeaponItem(WeaponStats.RIFT_STAFF, new Item.Properties().stacksTo(1)));

    public static final DeferredItem<BattleWeaponItem> WARDEN_BOW = ITEMS.register("warden_bow",
            () -> new BattleWeaponItem(WeaponStats.WARDEN_BOW, new Item.Properties().stacksTo(1)));

    /**
     * Both potions stack to 16 rather than the default 64.
     */
    public static final DeferredItem<ManaPotionItem> MANA_POTION = ITEMS.register("mana_potion",
            () -> new ManaPotionItem(new Item.Properties().stacksTo(16)));

    public static final DeferredItem<HealthPotionItem> HEALTH_POTION = ITEMS.register("health_potion",
            () -> new HealthPotionItem(new Item.Properties().stacksTo(16)));

    /**
     * The map, compass and key are single-stack items like the weapons.
     */
    public static final DeferredItem<MineMapItem> MINE_MAP = ITEMS.register("mine_map",
            () -> new MineMapItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<DungeonCompassItem> DUNGEON_COMPASS = ITEMS.register("dungeon_compass",
            () -> new DungeonCompassItem(new Item.Properties().stacksTo(1)));

    /**
     * Stacks to 16 like the potions and the scroll below.
     */
    public static final DeferredItem<EctoplasmItem> ECTOPLASM = ITEMS.register("ectoplasm",
            () -> new EctoplasmItem(new Item.Properties().stacksTo(16)));

    public static final DeferredItem<DungeonKeyItem> DUNGEON_KEY = ITEMS.register("dungeon_key",
            () -> new DungeonKeyItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<TownPortalScrollItem> TOWN_PORTAL_SCROLL = ITEMS.register(
            "town_portal_scroll", () -> new TownPortalScrollItem(new Item.Properties().stacksTo(16)));

    /**
     * A plain Item with no custom behaviour; 64 is the normal maximum stack size.
     */
    public static final DeferredItem<Item> GOLD_COIN = ITEMS.register("gold_coin",
            () -> new Item(new Item.Properties().stacksTo(64)));

    /**
     * Also a plain Item, but capped at 16 per stack.
     */
    public static final DeferredItem<Item> MAGIC_GEM = ITEMS.register("magic_gem",
            () -> new Item(new Item.Properties().stacksTo(16)));

    /** A backpack that behaves like a vanilla bundle. */
    public static final DeferredItem<Item> BACKPACK = ITEMS.register("backpack",
            () -> new BundleItem(new Item.Properties().stacksTo(1)
                    .component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY)));

    /**
     * Single-stack, like the other tool items.
     */
    public static final DeferredItem<WhistleItem> HORSE_WHISTLE = ITEMS.register("horse_whistle",
            () -> new WhistleItem(new Item.Properties().stacksTo(1)));

    /**
     * DeferredSpawnEggItem takes the entity holder, so the egg can be built before or after the
     * entity type registers. The two hex ints are the egg's base and spot colours. Default
     * properties give a stack size of 64.
     */
    public static final DeferredItem<DeferredSpawnEggItem> FOREMAN_SPAWN_EGG = ITEMS.register("foreman_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.FOREMAN, 0x8C6B3F, 0x3F2F1B, new Item.Properties()));

    /**
     * The dummy's egg spawns a MISC entity, so using it never counts toward the monster mob cap.
     */
    public static final DeferredItem<DeferredSpawnEggItem> TRAINING_DUMMY_SPAWN_EGG = ITEMS.register(
            "training_dummy_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.TRAINING_DUMMY, 0xC8A165, 0x5B4B32, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> FERAL_MINER_SPAWN_EGG = ITEMS.register(
            "feral_miner_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.FERAL_MINER, 0x4A6B4A, 0x7A7A8C, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> BONE_ARCHER_SPAWN_EGG = ITEMS.register(
            "bone_archer_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.BONE_ARCHER, 0xC9C9C9, 0x5B4B32, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> ASH_GHOUL_SPAWN_EGG = ITEMS.register(
            "ash_ghoul_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.ASH_GHOUL, 0x5A4A3A, 0xC45A20, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> RISEN_WARRIOR_SPAWN_EGG = ITEMS.register(
            "risen_warrior_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.RISEN_WARRIOR, 0xB8B0A0, 0x4A5560, new Item.Properties()));

    /**
     * Must run during mod construction with the mod bus; until the item registry event fires,
     * every DeferredItem here is unbound.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }

    private ModItems() {}
}

package com.norlevan.loot;

import com.norlevan.item.BattleWeaponItem;
import com.norlevan.registry.ModComponents;
import com.norlevan.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Gem sockets on gear, creation of gem items, and conversion of affixes and
 * vanilla enchantments into gems.
 */
public final class GemService {

    private GemService() {}

    /**
     * Socket count for a gear piece: shields two, battle weapons, crossbows,
     * bows, swords, axes, tridents and maces two, armor one, everything
     * else none.
     */
    public static int socketCount(ItemStack gear) {
        // An empty stack never has sockets, whatever its item.
        if (gear.isEmpty()) return 0;
        Item item = gear.getItem();
        if (item instanceof ShieldItem) return 2;
        if (item instanceof ArmorItem) return 1;
        if (item instanceof BattleWeaponItem
                || item instanceof CrossbowItem
                || item == Items.BOW
                || item instanceof SwordItem
                || item instanceof AxeItem
                || item instanceof TridentItem
                || item instanceof MaceItem) return 2;
        return 0;
    }

    public static GemSockets sockets(ItemStack gear) {
        GemSockets data = gear.get(ModComponents.GEM_SOCKETS.get());
        // A missing component reads as no gems; this default is not written back to the stack.
        return data == null ? new GemSockets(List.of()) : data;
    }

    /**
     * Socket a gem into the first free socket.
     *
     * @return false if the piece has no empty socket
     */
    public static boolean insert(ItemStack gear, GemData gem) {
        int capacity = socketCount(gear);
        GemSockets current = sockets(gear);
        // Also refuses items with no sockets, and pieces already holding as many gems as their
        // capacity or more. Gems fill sockets in insertion order.
        if (capacity <= current.gems().size()) return false;
        List<GemData> next = new ArrayList<>(current.gems());
        next.add(gem);
        // A fresh component is written because the stored list is immutable and cannot be appended
        // to in place.
        gear.set(ModComponents.GEM_SOCKETS.get(), new GemSockets(next));
        return true;
    }

    /**
     * Create a gem of a random type for the given rarity; the tier follows
     * the rarity, the value the tier plus a small random bonus.
     */
    public static ItemStack createGem(RandomSource random, Rarity rarity) {
        GemType type = GemType.values()[random.nextInt(GemType.values().length)];
        // COMMON gives tier 1 up to LEGENDARY tier 5; the cap only matters if rarities are added.
        int tier = Math.min(5, rarity.ordinal() + 1);
        // Tier 1 gives 10-13, tier 3 gives 20-23, tier 5 gives 30-33.
        int value = 5 + tier * 5 + random.nextInt(4);
        return createGemFromData(new GemData(type, tier, value), rarity);
    }

    public static GemData gemData(ItemStack gem) {
        // Null when the stack has no gem data.
        return gem.get(ModComponents.GEM_DATA.get());
    }

    /**
     * Convert a rolled affix into gem data of the matching type, keeping the
     * affix value.
     */
    public static GemData fromAffix(ItemAffixes.AffixInstance affix) {
        GemType type = switch (affix.type()) {
            case DAMAGE -> GemType.DAMAGE;
            case HASTE -> GemType.HASTE;
            case LIFESTEAL -> GemType.LIFESTEAL;
            case STAMINA -> GemType.STAMINA;
            case POISE -> GemType.POISE;
        };
        // Tier is the value divided by five, rounded up, clamped to 1-5.
        int tier = Math.max(1, Math.min(5, (affix.value() + 4) / 5));
        return new GemData(type, tier, affix.value());
    }

    /** A MANA gem of the given tier (clamped to 1-5). */
    public static GemData manaGem(int tier) {
        tier = Math.max(1, Math.min(5, tier));
        // Tier 2 gives value 15, tier 5 gives 30.
        return new GemData(GemType.MANA, tier, 5 + tier * 5);
    }

    /**
     * Map a vanilla enchantment onto a gem: offensive enchantments make a
     * damage gem, mobility ones a haste gem, looting-like ones a lifesteal
     * gem, endurance ones a stamina gem and protection / knockback ones a
     * poise gem. The tier is the enchantment level clamped to 1-5.
     * Null if the enchantment has no mapping.
     */
    public static GemData fromEnchantment(Holder<Enchantment> enchantment, int level) {
        // Matching uses only the key path, so the namespace is ignored. A holder without a key
        // matches no case.
        String id = enchantment.unwrapKey()
                .map(k -> k.location().getPath())
                .orElse("");
        GemType type = switch (id) {
            case "sharpness", "smite", "bane_of_arthropods", "power",
                    "impaling", "piercing", "flame", "fire_aspect", "multishot" ->
                    GemType.DAMAGE;
            case "efficiency", "quick_charge", "swift_sneak", "soul_speed",
                    "depth_strider", "frost_walker", "sweeping_edge", "riptide",
                    "loyalty" -> GemType.HASTE;
            case "looting", "fortune", "mending", "silk_touch",
                    "luck_of_the_sea", "lure" -> GemType.LIFESTEAL;
            case "unbreaking", "respiration", "aqua_affinity" -> GemType.STAMINA;
            case "projectile_protection", "protection", "blast_protection",
                    "fire_protection", "feather_falling", "thorns", "knockback",
                    "punch",
                    "density",
                    "wind_burst",
                    "channeling" -> GemType.POISE;
            default -> null;
        };
        if (type == null) return null;
        // Level 0 yields tier 1 and level 7 tier 5, so the value always lies between 10 and 30.
        int tier = Math.max(1, Math.min(5, level));
        return new GemData(type, tier, 5 + tier * 5);
    }

    /** Whether the enchantment is one of the vanilla curses. */
    public static boolean isCurse(Holder<Enchantment> enchantment) {
        String id = enchantment.unwrapKey()
                .map(k -> k.location().getPath())
                .orElse("");
        // Compares the path only, so the namespace is ignored here too.
        return id.equals("binding_curse") || id.equals("vanishing_curse");
    }

    /** Build the gem item stack for existing gem data. */
    public static ItemStack createGem(GemData data, Rarity rarity) {
        return createGemFromData(data, rarity);
    }

    private static ItemStack createGemFromData(GemData data, Rarity rarity) {
        ItemStack gem = new ItemStack(ModItems.MAGIC_GEM.get());
        gem.set(ModComponents.GEM_DATA.get(), data);
        // The section sign plus the rarity's colour code tints the name, giving names like "Ruby
        // Gem T3".
        gem.set(DataComponents.ITEM_NAME, Component.literal(
                "\u00a7" + rarity.colorCode + data.type().displayName + " Gem T" + data.tier()));
        // Tier 4+ gems get the enchantment glint.
        if (data.tier() >= 4) {
            gem.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        return gem;
    }

    /**
     * Remove the first affix from an item's affix list and package it as a
     * gem of the item's rarity. Empty if the item has no affixes.
     */
    public static ItemStack extractFirstAffix(ItemStack weapon) {
        ItemAffixes affixes = weapon.get(ModComponents.AFFIXES.get());
        // With no affixes the weapon is left untouched.
        if (affixes == null || affixes.affixes().isEmpty()) return ItemStack.EMPTY;
        ItemAffixes.AffixInstance first = affixes.affixes().get(0);
        List<ItemAffixes.AffixInstance> rest = new ArrayList<>(affixes.affixes());
        rest.remove(0);
        // The remaining affixes keep the item's rarity.
        weapon.set(ModComponents.AFFIXES.get(), new ItemAffixes(affixes.rarity(), rest));
        // The gem takes the weapon's rarity for its name colour; its tier comes from the affix
        // value.
        return createGem(fromAffix(first), affixes.rarity());
    }
}

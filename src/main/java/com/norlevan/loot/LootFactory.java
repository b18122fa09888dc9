/*
 * Builds one weapon drop per call: a weighted rarity roll for the kill tier, a weapon choice,
 * affixes drawn without repeats, then a rarity-coloured name and glint. The kill tier indexes the
 * weight table and the rarity ordinal sets the affix floor.
 */
package com.norlevan.loot;

import com.norlevan.item.BattleWeaponItem;
import com.norlevan.registry.ModComponents;
import com.norlevan.registry.ModItems;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Rolls kill-tier loot: a random battle weapon with a rarity from the
 * kill-tier table, then {@code rarity.affixCount} distinct affixes whose
 * magnitudes rise with rarity. Every piece carries its {@link ItemAffixes}
 * component and a rarity-coloured name.
 */
public final class LootFactory {
    /**
     * The ordinal selects the WEIGHTS row, so constants and rows must stay in the same order.
     */
    public enum KillTier { NORMAL, ELITE, BOSS }

    /** Rarity weights [common, uncommon, rare, epic, legendary] per kill tier. */
    private static final int[][] WEIGHTS = {
            {45, 32, 15, 7, 1},   // normal
            {0, 45, 32, 18, 5},   // elite
            {0, 0, 55, 33, 12},   // boss
    };

    private LootFactory() {}

    public static ItemStack roll(RandomSource random, KillTier tier) {
        Rarity rarity = rollRarity(random, tier);
        // Cases 0 and 1 give the blade half the odds; the staff and the bow get a quarter each.
        BattleWeaponItem item = switch (random.nextInt(4)) {
            case 0, 1 -> ModItems.WARDEN_BLADE.get();
            case 2 -> ModItems.EMBER_STAFF.get();
            default -> ModItems.WARDEN_BOW.get();
        };
        ItemStack stack = new ItemStack(item);

        List<ItemAffixes.AffixInstance> affixes = new ArrayList<>();
        EnumSet<AffixType> available = EnumSet.allOf(AffixType.class);
        // Stops at affixCount or when all five types are used; LEGENDARY's four fits within the
        // five types.
        for (int i = 0; i < rarity.affixCount && !available.isEmpty(); i++) {
            AffixType[] pool = available.toArray(new AffixType[0]);
            AffixType type = pool[random.nextInt(pool.length)];
            available.remove(type); // each affix at most once per item
            // The floor is the rarity ordinal over five and lifts the bottom of the roll. For RARE
            // it is 0.4, so for DAMAGE with a span of 20, r = 0 gives 5 + 8 = 13 and r = 0.5 gives
            // 5 + (int)(20 * 0.7) = 19.
            float floor = (float) rarity.ordinal() / Rarity.values().length;
            int span = type.maxValue - type.minValue;
            int value = type.minValue
                    + (int) (span * (floor + random.nextFloat() * (1.0f - floor)));
            affixes.add(new ItemAffixes.AffixInstance(type, value));
        }
        stack.set(ModComponents.AFFIXES.get(), new ItemAffixes(rarity, affixes));

        // Read before ITEM_NAME is replaced, so base is the weapon's default name.
        String base = stack.getHoverName().getString();
        // COMMON has no affixes, so its name carries no prefix.
        String prefix = affixes.isEmpty() ? "" : affixes.get(0).type().prefix + " ";
        stack.set(DataComponents.ITEM_NAME,
                Component.literal("\u00a7" + rarity.colorCode + prefix + base));
        // Only EPIC and LEGENDARY glow.
        if (rarity.ordinal() >= Rarity.EPIC.ordinal()) {
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        return stack;
    }

    /**
     * Sums the row and subtracts each weight from a roll in 0 to total-1 until it goes negative.
     * For the normal row, a roll of 80 leaves 35, then 3, then -12, giving RARE. A zero weight
     * never makes the roll negative, so that rarity is never chosen.
     */
    private static Rarity rollRarity(RandomSource random, KillTier tier) {
        int[] weights = WEIGHTS[tier.ordinal()];
        int total = 0;
        for (int w : weights) total += w;
        int roll = random.nextInt(total);
        for (int i = 0; i < weights.length; i++) {
            roll -= weights[i];
            if (roll < 0) return Rarity.values()[i];
        }
        return Rarity.COMMON;
    }
}

/*
 * Weapon item that holds a fixed WeaponStats object, returned by stats(), and adds loot affix
 * lines to its tooltip when the stack carries an AFFIXES component.
 */
package com.norlevan.item;

import com.norlevan.combat.WeaponStats;
import com.norlevan.loot.ItemAffixes;
import com.norlevan.registry.ModComponents;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class BattleWeaponItem extends Item {
    private final WeaponStats stats;

    public BattleWeaponItem(WeaponStats stats, Properties properties) {
        super(properties);
        this.stats = stats;
    }

    public WeaponStats stats() {
        return stats;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Stacks without the affixes component get no extra lines and show only the superclass
        // tooltip text.
        ItemAffixes affixes = stack.get(ModComponents.AFFIXES.get());
        if (affixes != null) {
            // The rarity line is a section-sign colour code followed by the rarity name, so the
            // rarity itself sets the tint.
            tooltip.add(Component.literal("§" + affixes.rarity().colorCode + affixes.rarity().displayName));
            for (ItemAffixes.AffixInstance affix : affixes.affixes()) {
                tooltip.add(Component.literal("§7" + String.format(affix.type().tooltipFormat, affix.value())));
            }
        }
        super.appendHoverText(stack, context, tooltip, flag);
    }
}

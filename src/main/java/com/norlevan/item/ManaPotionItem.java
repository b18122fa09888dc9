package com.norlevan.item;

import com.norlevan.combat.CombatEngine;
import com.norlevan.combat.PlayerCombatData;
import com.norlevan.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Drunk like the health potion; on finishing it restores MANA_AMOUNT mana, never past the
 * player's spirit cap, and is used up.
 */
public class ManaPotionItem extends HealthPotionItem {
    private static final float MANA_AMOUNT = 50.0f;

    public ManaPotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide && entity instanceof ServerPlayer player) {
            PlayerCombatData data = player.getData(ModAttachments.COMBAT);
            data.mana = Math.min(CombatEngine.maxSpirit(player), data.mana + MANA_AMOUNT);
        }
        stack.shrink(1);
        return stack;
    }
}

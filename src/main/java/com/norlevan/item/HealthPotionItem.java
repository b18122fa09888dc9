/*
 * Makes a drinkable item. Use starts the drink at once, and the client plays the drink animation
 * for DRINK_TICKS. When the use finishes, finishUsingItem heals the drinker on the server and
 * removes one item from the stack.
 */
package com.norlevan.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Drunk like a vanilla potion; on finishing it restores HEAL_AMOUNT health and is used up.
 */
public class HealthPotionItem extends Item {
    private static final int DRINK_TICKS = 32;
    /**
     * Counted in health points, so 8 restores four hearts.
     */
    private static final float HEAL_AMOUNT = 8.0f;

    public HealthPotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return DRINK_TICKS;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide) {
            entity.heal(HEAL_AMOUNT);
        }
        // Shrinking on both sides keeps the client's stack in step with the server; an emptied
        // stack is returned as it is.
        stack.shrink(1);
        return stack;
    }
}

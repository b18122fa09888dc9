/*
 * Routes a player's rewards into the mod's own progression through ProgressEvents.grantXp instead
 * of vanilla experience. Kills are scored by combatXp, which picks a base by victim type and cuts
 * it by the gap between the killer's progress level and an estimated enemy level. Ores are scored
 * by block tag. Vanilla orb drops from Monster and BattleMobEntity victims are cancelled, and
 * negative vanilla XP changes are clamped to zero. Experience bottles are consumed on right-click
 * for a flat grant, and every 10 ticks each experience bottle in the inventory slots and offhand
 * is given the learning-bottle item name.
 */
package com.norlevan.progress;

import com.norlevan.entity.BattleMobEntity;
import com.norlevan.registry.ModAttachments;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Hero XP rules. Kills and rare ores grant hero XP; monsters and battle mobs
 * drop no vanilla experience. Experience bottles become Bottles of Learning
 * that grant hero XP directly.
 */
@EventBusSubscriber(modid = "norlevan")
public final class HeroXp {

    private static final Component LEARNING_BOTTLE_NAME = Component.literal("Bottle of Learning");
    /**
     * Flat amount per bottle, not scaled by the player's level.
     */
    private static final int LEARNING_BOTTLE_XP = 25;

    private HeroXp() {}

    /**
     * Battle mobs are bucketed: 60 or more max health gives 8, otherwise a non-null modifier gives
     * 5, otherwise 3. Other entities get max health over 8, rounded, with a floor of 1; 20 max
     * health gives 2.5, which rounds to 3.
     */
    public static int estimateEnemyLevel(LivingEntity entity) {
        float hp = entity.getMaxHealth();
        if (entity instanceof BattleMobEntity battle) {
            if (battle.getMaxHealth() >= 60f) return 8;
            if (battle.modifier() != null) return 5;
            return 3;
        }
        return Math.max(1, Math.round(hp / 8f));
    }

    /**
     * The base buckets mirror estimateEnemyLevel, with battle mobs tested before Monster. delta is
     * the player's level minus the enemy level: 10 or more yields 0, 6 to 9 keeps a quarter and 3
     * to 5 keeps half, both with a minimum of 1. Lower gaps leave the base unchanged. A level 12
     * player killing a 20 HP Monster has delta 12 - 3 = 9, so 10 / 4 = 2.
     */
    public static int combatXp(ServerPlayer killer, LivingEntity victim) {
        LivingEntity hit = victim;
        PlayerProgress progress = killer.getData(ModAttachments.PROGRESS);
        int enemyLv = estimateEnemyLevel(hit);
        int delta = progress.level - enemyLv;
        int base;
        if (hit instanceof BattleMobEntity battle) {
            if (battle.getMaxHealth() >= 60f) base = 100;
            else if (battle.modifier() != null) base = 35;
            else base = 18;
        } else if (hit instanceof Monster) {
            base = 10;
        } else {
            base = 4;
        }
        if (delta >= 10) return 0;
        if (delta >= 6) base = Math.max(1, base / 4);
        else if (delta >= 3) base = Math.max(1, base / 2);
        // Flagged spawner-farm kills keep a tenth, and the floor here is 0. Any base under 10
        // therefore becomes 0, so the example's 2 yields nothing.
        if (victim.getPersistentData().getBoolean("norlevan_spawner_farm")) {
            base = Math.max(0, base / 10);
        }
        return base;
    }

    @SubscribeEvent
    public static void onExpDrop(LivingExperienceDropEvent event) {
        // Drops with no player attacker are left untouched, vanilla orbs included.
        if (!(event.getAttackingPlayer() instanceof ServerPlayer killer)) return;
        LivingEntity victim = event.getEntity();
        int hero = combatXp(killer, victim);
        if (hero > 0) {
            ProgressEvents.grantXp(killer, hero);
        }
        // No vanilla experience from monsters: combat XP goes to Norlevan progression.
        if (victim instanceof Monster || victim instanceof BattleMobEntity) {
            // The cancel does not depend on the hero amount, so fully penalised kills still drop
            // no orbs. Other victims, such as animals, keep their vanilla drop and also grant hero
            // XP.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLearningBottleUse(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!event.getItemStack().is(Items.EXPERIENCE_BOTTLE)) return;

        ItemStack bottle = event.getItemStack();
        // The stack is shrunk on the server side only, since client-side events return early
        // above.
        bottle.shrink(1);
        ProgressEvents.grantXp(player, LEARNING_BOTTLE_XP);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.8f, 1.1f);
        // Cancelling stops the vanilla throw, so the bottle is not spent twice.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void normalizeLearningBottleName(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The full inventory scan runs on every 10th tick only. A newly picked-up bottle can show
        // its vanilla name for up to 9 ticks.
        if (player.tickCount % 10 != 0) return;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            renameLearningBottle(player.getInventory().getItem(i));
        }
        renameLearningBottle(player.getOffhandItem());
    }

    private static void renameLearningBottle(ItemStack stack) {
        if (stack.is(Items.EXPERIENCE_BOTTLE)) {
            // This sets the item-name component on the stack itself, so it persists with the
            // stack.
            stack.set(DataComponents.ITEM_NAME, LEARNING_BOTTLE_NAME);
        }
    }

    @SubscribeEvent
    public static void onXpChange(PlayerXpEvent.XpChange event) {
        // Vanilla experience can never be lost.
        if (event.getAmount() < 0) {
            // Only losses are clamped; positive changes pass through unchanged.
            event.setAmount(0);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // Creative-mode breaks grant nothing.
        if (player.isCreative()) return;
        BlockState state = event.getState();
        int amount = rareOreXp(state);
        if (amount > 0) {
            ProgressEvents.grantXp(player, amount);
        }
    }

    /**
     * Tags are checked in this order and the first match wins. A block matching none of them
     * returns 0, which onBlockBreak treats as no grant; deepslate diamond ore, for example,
     * matches the diamond tag and gives 8.
     */
    private static int rareOreXp(BlockState state) {
        if (state.is(BlockTags.COAL_ORES)) return 1;
        if (state.is(BlockTags.IRON_ORES) || state.is(BlockTags.COPPER_ORES)) return 2;
        if (state.is(BlockTags.GOLD_ORES) || state.is(BlockTags.REDSTONE_ORES) || state.is(BlockTags.LAPIS_ORES)) return 4;
        if (state.is(BlockTags.DIAMOND_ORES) || state.is(BlockTags.EMERALD_ORES)) return 8;
        if (state.is(Blocks.ANCIENT_DEBRIS)) return 15;
        if (state.is(Blocks.NETHER_GOLD_ORE) || state.is(Blocks.NETHER_QUARTZ_ORE)) return 3;
        return 0;
    }
}

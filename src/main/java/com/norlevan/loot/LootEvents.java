package com.norlevan.loot;

import com.norlevan.combat.CombatEngine;
import com.norlevan.combat.PlayerCombatData;
import com.norlevan.entity.BattleMobEntity;
import com.norlevan.loot.LootFactory.KillTier;
import com.norlevan.progress.ProgressEvents;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModComponents;
import com.norlevan.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Rolls coins, consumables, weapons and gems when a player kills a
 * {@link BattleMobEntity}. Drop rates follow kill tier: ordinary mobs drop
 * weapons sometimes, elites and bosses always - with the boss additionally
 * rolling an elite-tier piece.
 */
@EventBusSubscriber(modid = "norlevan")
public final class LootEvents {

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof BattleMobEntity mob)) return;
        // getEntity is the responsible entity, so a player's projectile kills count too. Kills by
        // anything else drop nothing from here.
        if (!(event.getSource().getEntity() instanceof Player)) return;
        // Drops are only rolled on the server side.
        if (!(mob.level() instanceof ServerLevel level)) return;

        RandomSource random = level.getRandom();
        KillTier tier;
        float dropChance;
        // Bosses are recognised by their health, elites by their modifier.
        if (mob.getMaxHealth() >= 60.0f) {
            tier = KillTier.BOSS;
            dropChance = 1.0f;
        } else if (mob.modifier() != null) {
            tier = KillTier.ELITE;
            dropChance = 1.0f;
        } else {
            tier = KillTier.NORMAL;
            dropChance = 0.35f;
        }

        // Progression: second wind refunds stamina on kill (hero XP for the kill is paid once, by
        // HeroXp.onExpDrop).
        if (event.getSource().getEntity() instanceof ServerPlayer killer) {
            if (ProgressEvents.progress(killer).hasSecondWind()) {
                PlayerCombatData refundCd = killer.getData(ModAttachments.COMBAT);
                // The refund is 25 and never exceeds the killer's maximum stamina.
                refundCd.stamina = Math.min(CombatEngine.maxStamina(killer),
                        refundCd.stamina + 25f);
            }
        }

        // Coins drop on every kill, more for higher tiers.
        int coins = switch (tier) {
            // Normal kills give 1-3 coins, elites 4-8, bosses 12-20.
            case NORMAL -> 1 + random.nextInt(3);
            case ELITE -> 4 + random.nextInt(5);
            case BOSS -> 12 + random.nextInt(9);
        };
        event.getDrops().add(new ItemEntity(level, mob.getX(), mob.getY() + 0.5, mob.getZ(),
                new ItemStack(ModItems.GOLD_COIN.get(), coins)));

        // Potions: likelier from higher tiers, in stacks from bosses.
        float healthPotChance = switch (tier) {
            case NORMAL -> 0.28f;
            case ELITE -> 0.55f;
            case BOSS -> 1.0f;
        };
        float manaPotChance = switch (tier) {
            case NORMAL -> 0.18f;
            case ELITE -> 0.40f;
            case BOSS -> 0.75f;
        };
        if (random.nextFloat() < healthPotChance) {
            // Bosses drop 2-4 health potions.
            int stack = tier == KillTier.BOSS ? 2 + random.nextInt(3) : 1;
            event.getDrops().add(new ItemEntity(level, mob.getX(), mob.getY() + 0.5, mob.getZ(),
                    new ItemStack(ModItems.HEALTH_POTION.get(), stack)));
        }
        if (random.nextFloat() < manaPotChance) {
            // Bosses drop 1-2 mana potions.
            int stack = tier == KillTier.BOSS ? 1 + random.nextInt(2) : 1;
            event.getDrops().add(new ItemEntity(level, mob.getX(), mob.getY() + 0.5, mob.getZ(),
                    new ItemStack(ModItems.MANA_POTION.get(), stack)));
        }

        // Town portal scrolls: scarce on ordinary mobs, several from bosses.
        float tpChance = switch (tier) {
            case NORMAL -> 0.08f;
            case ELITE -> 0.35f;
            case BOSS -> 0.85f;
        };
        if (random.nextFloat() < tpChance) {
            // Bosses drop 2-3 scrolls.
            int stack = tier == KillTier.BOSS ? 2 + random.nextInt(2) : 1;
            event.getDrops().add(new ItemEntity(level, mob.getX(), mob.getY() + 0.5, mob.getZ(),
                    new ItemStack(ModItems.TOWN_PORTAL_SCROLL.get(), stack)));
        }

        // Coins, potions and scrolls are already added; only the weapon, gem and boss extra depend
        // on this roll. nextFloat stays below 1, so elites and bosses always pass.
        if (random.nextFloat() >= dropChance) return;

        ItemStack drop = LootFactory.roll(random, tier);
        ItemEntity itemEntity = new ItemEntity(level, mob.getX(), mob.getY() + 0.5, mob.getZ(), drop);
        itemEntity.setDefaultPickUpDelay();
        event.getDrops().add(itemEntity);

        // Gem roll: the gem takes the rarity of the weapon just dropped.
        float gemChance = switch (tier) {
            case NORMAL -> 0.15f;
            case ELITE -> 0.45f;
            case BOSS -> 1.0f;
        };
        if (random.nextFloat() < gemChance) {
            ItemAffixes rolledAffixes = drop.get(ModComponents.AFFIXES.get());
            // The gem's rarity, and so its tier, follows the weapon; a drop without affix data
            // yields a COMMON gem.
            Rarity gemRarity = rolledAffixes == null ? Rarity.COMMON : rolledAffixes.rarity();
            event.getDrops().add(new ItemEntity(level, mob.getX(), mob.getY() + 0.5, mob.getZ(),
                    GemService.createGem(random, gemRarity)));
        }

        // Bosses always drop an extra elite-tier piece.
        if (tier == KillTier.BOSS) {
            // This extra piece gets no gem roll of its own.
            ItemStack chase = LootFactory.roll(random, KillTier.ELITE);
            event.getDrops().add(new ItemEntity(level, mob.getX(), mob.getY() + 0.5, mob.getZ(), chase));
        }
    }

    private LootEvents() {}
}

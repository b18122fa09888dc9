/*
 * Defines a pickaxe mob on the BattleMobEntity base that scripts no attacks itself. It supplies
 * stats, a three-entry attack kit and animations, and the base resolves each attack.
 * checkSpawnRules gates natural spawning, and attackAnimId maps each attack to one of two ids that
 * attackAnimation turns into clips.
 */
package com.norlevan.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animation.RawAnimation;

/**
 * Feral miner — a pickaxe-wielding mob built on {@link BattleMobEntity}, with a
 * two-hit chain and a slam in its attack kit. Spawns only in the dark.
 */
public class FeralMinerEntity extends BattleMobEntity {

    /**
     * There is no resolveAttack override here, so the base class handles all three entries, slam
     * included. The names matter only for the animation choice.
     */
    private static final List<AttackDef> KIT = List.of(
        new AttackDef("chain_1", 14, true,  3.0f, 28, 2.8f),
        new AttackDef("chain_2", 10, true,  3.0f, 34, 2.8f),
        new AttackDef("slam",    18, false, 5.5f, 55, 3.2f)
    );

    public FeralMinerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0f); // the pickaxe never drops
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 22.0)
            .add(Attributes.MOVEMENT_SPEED, 0.24)
            .add(Attributes.FOLLOW_RANGE, 24.0)
            .add(Attributes.ATTACK_DAMAGE, 3.0);
    }

    public static boolean checkSpawnRules(EntityType<FeralMinerEntity> type,
            ServerLevelAccessor level,
            MobSpawnType reason,
            BlockPos pos, RandomSource random) {
        // All three checks must pass: not Peaceful, dark enough by the Monster light rule, and the
        // standard mob placement rules. The difficulty test is cheapest and short-circuits the
        // rest.
        return level.getDifficulty() != Difficulty.PEACEFUL
            && Monster.isDarkEnoughToSpawn(level, pos, random)
            && checkMobSpawnRules(type, level, reason, pos, random);
    }

    @Override protected List<AttackDef> attackKit() { return KIT; }
    /**
     * Max poise 35, between the wraith's 22 and the Priest's 110.
     */
    @Override protected float maxPoise() { return 35.0f; }

    /**
     * Built once and shared, unlike the Priest and wraith, which build a new animation on each
     * call.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.feral_miner.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.feral_miner.walk");
    private static final RawAnimation ATTACK_LIGHT = RawAnimation.begin().thenPlay("animation.feral_miner.attack_light");
    private static final RawAnimation ATTACK_SLAM = RawAnimation.begin().thenPlay("animation.feral_miner.attack_slam");

    @Override protected RawAnimation idleAnimation() { return IDLE; }
    @Override protected RawAnimation walkAnimation() { return WALK; }

    @Override
    protected RawAnimation attackAnimation(int attackId) {
        return attackId == 2 ? ATTACK_SLAM : ATTACK_LIGHT;
    }

    /**
     * Both chain hits map to id 1 and play the light attack; only slam gets id 2.
     */
    @Override protected int attackAnimId(AttackDef attack) { return "slam".equals(attack.name()) ? 2 : 1; }
}

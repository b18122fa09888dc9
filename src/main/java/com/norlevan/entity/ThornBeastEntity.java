/*
 * Defines a heavy melee mob on top of BattleMobEntity whose overrides return only fixed values.
 * These are base stats, a natural-spawn predicate, a two-entry attack list, a poise ceiling and
 * animation clips. The base class drives combat with them, asking attackAnimId for an entry's
 * number and attackAnimation for the matching clip.
 */
package com.norlevan.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animation.RawAnimation;

/**
 * Thorn Beast — heavy melee beast with a parryable maul and an unparryable slam.
 */
public class ThornBeastEntity extends BattleMobEntity {

    public ThornBeastEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 34.0D)
            .add(Attributes.MOVEMENT_SPEED, 0.21D)
            .add(Attributes.FOLLOW_RANGE, 26.0D)
            .add(Attributes.ATTACK_DAMAGE, 6.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.25D);
    }

    public static boolean checkSpawnRules(EntityType<ThornBeastEntity> type, ServerLevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Spawning needs a non-Peaceful difficulty, hostile-level darkness and the general mob
        // rules, tested in that order.
        return level.getDifficulty() != Difficulty.PEACEFUL
            && Monster.isDarkEnoughToSpawn(level, pos, random)
            && checkMobSpawnRules(type, level, reason, pos, random);
    }

    @Override
    protected List<AttackDef> attackKit() {
        return KIT;
    }

    /**
     * Slam differs from maul in its false flag and its larger numbers; attackAnimId matches
     * entries by name.
     */
    private static final List<AttackDef> KIT = List.of(
        new AttackDef("maul", 14, true, 6f, 28, 3.1f),
        new AttackDef("slam", 20, false, 9f, 58, 3.8f)
    );

    @Override
    protected float maxPoise() {
        return 45f;
    }

    @Override
    protected int attackAnimId(AttackDef attack) {
        // Slam maps to id 2 and any other name to 1.
        return "slam".equals(attack.name()) ? 2 : 1;
    }

    @Override
    protected RawAnimation idleAnimation() {
        return RawAnimation.begin().thenLoop("animation.thorn_beast.idle");
    }

    @Override
    protected RawAnimation walkAnimation() {
        return RawAnimation.begin().thenLoop("animation.thorn_beast.walk");
    }

    @Override
    protected RawAnimation attackAnimation(int attackId) {
        // A new RawAnimation is built on each call; id 2 picks the slam clip and any other id the
        // maul clip.
        return attackId == 2
            ? RawAnimation.begin().thenPlay("animation.thorn_beast.attack_slam")
            : RawAnimation.begin().thenPlay("animation.thorn_beast.attack_maul");
    }
}

/*
 * Defines a melee mob whose two-attack kit alternates a parryable slash with a slower, unparryable
 * pounce, driven by the base class's warn, resolve and recover cycle. A static spawn predicate
 * gates natural spawns on difficulty, darkness and the standard mob rules, and the static builder
 * supplies attributes. Its animation hooks build new RawAnimation objects on every call, and the
 * pounce is recognised by name to select attack id 2.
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
 * Blighted Stalker — melee predator with a parryable slash and an unparryable pounce.
 */
public class BlightedStalkerEntity extends BattleMobEntity {

    /**
     * The kit alternates through attackIndex modulo 2. After a slash, the next range check uses
     * the pounce's 3.6 blocks, so the mob can open the pounce from farther away than its 2.8-block
     * slash.
     */
    private static final List<AttackDef> KIT = List.of(
            new AttackDef("slash", 10, true, 4.0f, 22, 2.8f),
            new AttackDef("pounce", 16, false, 6.5f, 42, 3.6f));

    public BlightedStalkerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.29)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    /**
     * Spawns only outside peaceful difficulty, where {@link Monster#isDarkEnoughToSpawn} finds it
     * dark enough and the ordinary mob spawn rules allow it.
     */
    public static boolean checkSpawnRules(EntityType<BlightedStalkerEntity> type, ServerLevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        // All three checks must pass; the peaceful test comes first, so the darkness and
        // spawn-rule checks are skipped on peaceful.
        return level.getDifficulty() != Difficulty.PEACEFUL
                && Monster.isDarkEnoughToSpawn(level, pos, random)
                && checkMobSpawnRules(type, level, reason, pos, random);
    }

    @Override
    protected List<AttackDef> attackKit() {
        return KIT;
    }

    @Override
    protected float maxPoise() {
        // 24 poise: harder to break than the ghoul's 16, easier than the base default of 40.
        return 24f;
    }

    @Override
    protected float eliteChance() {
        return 0.08f;
    }

    /** Slash is id 1, pounce is id 2 — keyed off {@code DATA_ATTACK_ID} by the animation controller. */
    @Override
    protected int attackAnimId(AttackDef attack) {
        return "pounce".equals(attack.name()) ? 2 : 1;
    }

    @Override
    protected RawAnimation idleAnimation() {
        // Builds a new RawAnimation on every call, and the controller predicate calls this each
        // time it runs.
        return RawAnimation.begin()
                .thenLoop("animation.blighted_stalker.idle");
    }

    @Override
    protected RawAnimation walkAnimation() {
        return RawAnimation.begin()
                .thenLoop("animation.blighted_stalker.walk");
    }

    @Override
    protected RawAnimation attackAnimation(int attackId) {
        return attackId == 2
                ? RawAnimation.begin().thenPlay("animation.blighted_stalker.attack_pounce")
                : RawAnimation.begin().thenPlay("animation.blighted_stalker.attack_slash");
    }
}

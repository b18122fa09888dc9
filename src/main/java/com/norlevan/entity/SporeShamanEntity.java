/*
 * Defines a spell-casting mob on top of BattleMobEntity that resolves its two attacks itself. The
 * base class chooses an entry from KIT and later calls resolveAttack with it in currentAttack. The
 * override here applies area effects by attack name and then calls finishAttack itself, and it
 * falls back to super for a null attack or an unknown name. checkSpawnRules is the natural-spawn
 * predicate, and attackAnimId and attackAnimation agree on id 2 for the burst clip.
 */
package com.norlevan.entity;

import com.norlevan.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animation.RawAnimation;

/**
 * Spore Shaman — caster. The curse slows, weakens and hurts nearby players; the
 * spore burst summons two Blighted Stalkers and hurts nearby players.
 */
public class SporeShamanEntity extends BattleMobEntity {

    public SporeShamanEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 24.0D)
            .add(Attributes.MOVEMENT_SPEED, 0.24D)
            .add(Attributes.FOLLOW_RANGE, 30.0D)
            .add(Attributes.ATTACK_DAMAGE, 4.0D);
    }

    public static boolean checkSpawnRules(EntityType<SporeShamanEntity> type, ServerLevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        // The checks short-circuit left to right: no spawn on Peaceful, then the hostile
        // light-level test, then the general mob rules.
        return level.getDifficulty() != Difficulty.PEACEFUL
            && Monster.isDarkEnoughToSpawn(level, pos, random)
            && checkMobSpawnRules(type, level, reason, pos, random);
    }

    @Override
    protected List<AttackDef> attackKit() {
        return KIT;
    }

    /**
     * Names matter here: resolveAttack and attackAnimId switch on curse and burst, so a renamed
     * entry falls through to the base class.
     */
    private static final List<AttackDef> KIT = List.of(
        new AttackDef("curse", 16, true, 4.5f, 30, 7.5f),
        new AttackDef("burst", 20, false, 7f, 52, 6.5f)
    );

    @Override
    protected float maxPoise() {
        return 28f;
    }

    @Override
    protected int attackAnimId(AttackDef attack) {
        // Burst maps to id 2 and every other name to 1, matching the branch in attackAnimation.
        return "burst".equals(attack.name()) ? 2 : 1;
    }

    @Override
    protected RawAnimation idleAnimation() {
        return RawAnimation.begin().thenLoop("animation.spore_shaman.idle");
    }

    @Override
    protected RawAnimation walkAnimation() {
        return RawAnimation.begin().thenLoop("animation.spore_shaman.walk");
    }

    @Override
    protected RawAnimation attackAnimation(int attackId) {
        return attackId == 2
            ? RawAnimation.begin().thenPlay("animation.spore_shaman.attack_burst")
            : RawAnimation.begin().thenPlay("animation.spore_shaman.attack_curse");
    }

    @Override
    protected void resolveAttack() {
        AttackDef attack = currentAttack;
        if (attack == null) {
            super.resolveAttack();
            return;
        }
        if ("curse".equals(attack.name())) {
            if (level() instanceof ServerLevel server) {
                // The bounding box is grown by the attack's range on every side, so the area is a
                // box and its corners reach past the range. Only players inside it are affected.
                for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class,
                        getBoundingBox().inflate(attack.range()))) {
                    if (target instanceof Player player) {
                        // 80 ticks is four seconds at the normal 20 ticks per second, and
                        // amplifier 0 is the first level of each effect.
                        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 0));
                        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 0));
                        player.hurt(damageSources().mobAttack(this), attack.damage());
                    }
                }
                server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, getX(), getY() + 1.6, getZ(),
                    20, 1.5, 0.6, 1.5, 0.02);
            }
            // finishAttack runs outside the server-only block, so the attack also ends on the
            // client, where no effects are applied.
            finishAttack(attack);
            return;
        }
        if ("burst".equals(attack.name())) {
            if (level() instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, getX(), getY() + 1.2, getZ(),
                    60, 2.2, 0.8, 2.2, 0.04);
                for (int i = 0; i < 2; i++) {
                    BlightedStalkerEntity stalker = ModEntities.BLIGHTED_STALKER.get().create(server);
                    // A null from create skips that stalker, so a burst can spawn fewer than two.
                    if (stalker == null) {
                        continue;
                    }
                    // Angles 0 and pi place the two stalkers 2.5 blocks on either side of the
                    // shaman along x: i=0 gives x+2.5 and i=1 gives x-2.5, with a z offset of
                    // about zero.
                    double angle = Math.PI * i;
                    stalker.moveTo(getX() + Math.cos(angle) * 2.5, getY(), getZ() + Math.sin(angle) * 2.5,
                        random.nextFloat() * 360f, 0f);
                    // Marking them persistent keeps the summoned stalkers from despawning.
                    stalker.setPersistenceRequired();
                    server.addFreshEntity(stalker);
                }
                for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class,
                        getBoundingBox().inflate(attack.range()))) {
                    if (target instanceof Player player) {
                        player.hurt(damageSources().mobAttack(this), attack.damage());
                    }
                }
            }
            finishAttack(attack);
            return;
        }
        // Any other attack name uses the base class's resolution unchanged.
        super.resolveAttack();
    }
}

/*
 * Defines a small goblin on the shared BattleMobEntity framework with a three-attack kit. The base
 * class picks attacks and calls resolveAttack, where lob and panic are resolved here as radius
 * hits on each player in range, while club and a null attack fall through to the default. Lob
 * plays an explosion and marks each hit player with flames; panic is a close smoke burst. Both
 * deal the attack's full damage with no falloff or knockback.
 */
package com.norlevan.entity;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.RawAnimation;

public final class GoblinBomberEntity extends BattleMobEntity {

    /**
     * Entry names matter: lob and panic select the custom branches in resolveAttack, and lob alone
     * maps to animation id 2.
     */
    private static final List<AttackDef> KIT = List.of(
            new AttackDef("club",  8, true, 2f, 20, 2.4f),
            new AttackDef("lob", 18, false, 8f, 44, 11.5f),
            new AttackDef("panic", 10, true, 2.5f, 26, 3f));

    public GoblinBomberEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // The fire charge has zero drop chance, so it is never dropped on death.
        this.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FIRE_CHARGE));
        this.setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 18.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.FOLLOW_RANGE, 28.0)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.05);
    }

    @Override protected List<AttackDef> attackKit() { return KIT; }
    @Override protected float maxPoise() { return 18f; }
    @Override protected float eliteChance() { return 0.12f; }

    @Override
    protected void resolveAttack() {
        AttackDef atk = currentAttack;
        if (atk == null) {
            super.resolveAttack();
            return;
        }
        if ("lob".equals(atk.name())) {
            swing(InteractionHand.MAIN_HAND, true);
            level().playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 0.9f, 1.2f);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, getX(), getY() + 0.7, getZ(), 1, 0, 0, 0, 0);
                sl.sendParticles(ParticleTypes.SMOKE, getX(), getY() + 0.4, getZ(), 16, 1.0, 0.2, 1.0, 0.02);
            }
            // A box pre-filter followed by a distance check, so only players within the true
            // radius of the lob are hit.
            for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(atk.range()))) {
                if (player.distanceTo(this) > atk.range()) continue;
                player.hurt(damageSources().mobAttack(this), atk.damage());
                if (level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 0.8, player.getZ(), 6, 0.2, 0.2, 0.2, 0.01);
                }
            }
            // Each custom branch must call finishAttack and return, or the trailing
            // super.resolveAttack would resolve the same attack a second time.
            finishAttack(atk);
            return;
        }
        if ("panic".equals(atk.name())) {
            swing(InteractionHand.MAIN_HAND, true);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, getX(), getY() + 0.8, getZ(), 20, 0.8, 0.2, 0.8, 0.03);
            }
            // Same radius test as the lob, using the panic entry's own range and with no
            // per-target particles.
            for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(atk.range()))) {
                if (player.distanceTo(this) > atk.range()) continue;
                player.hurt(damageSources().mobAttack(this), atk.damage());
            }
            finishAttack(atk);
            return;
        }
        super.resolveAttack();
    }

    /**
     * Uses the feral miner animation set for idle, walk and attacks.
     */
    @Override protected RawAnimation idleAnimation() { return RawAnimation.begin().thenLoop("animation.feral_miner.idle"); }
    @Override protected RawAnimation walkAnimation() { return RawAnimation.begin().thenLoop("animation.feral_miner.walk"); }
    @Override protected RawAnimation attackAnimation(int attackId) {
        return attackId == 2
                ? RawAnimation.begin().thenPlay("animation.feral_miner.attack_slam")
                : RawAnimation.begin().thenPlay("animation.feral_miner.attack_light");
    }
    /**
     * Lob reuses the slam clip through id 2; club and panic both play the light attack clip.
     */
    @Override protected int attackAnimId(AttackDef atk) {
        return "lob".equals(atk.name()) ? 2 : 1;
    }
}

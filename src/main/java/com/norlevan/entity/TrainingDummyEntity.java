/*
 * Runs a stationary practice opponent entirely from its server-side tick, with no AI goals. The
 * tick faces the nearest player within six blocks and advances timer, which picks the swing's
 * parryability, emits the telegraph and finally calls resolveAttack. onParried, reached through
 * the TelegraphedAttacker interface, writes timer to delay the next cycle. currentAttackParryable
 * is shared by the telegraph, the swing's damage and the parry interface, so it is fixed once per
 * cycle, at the start of the telegraph.
 */
package com.norlevan.entity;

import com.norlevan.combat.CombatStun;
import com.norlevan.combat.TelegraphedAttacker;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Stationary training target. It faces the nearest player and swings along its
 * facing on a fixed rhythm; every third swing is unparryable (red telegraph), the
 * rest are parryable (gold telegraph). A successful parry staggers it, and it
 * heals itself every tick.
 */
public class TrainingDummyEntity extends Mob implements TelegraphedAttacker {

    /**
     * One cycle is 50 idle ticks and then 20 telegraph ticks, so a player in range is swung at
     * every 70 ticks, or 3.5 seconds at 20 ticks per second.
     */
    private static final int CYCLE_IDLE = 50;
    private static final int TELEGRAPH_TICKS = 20;
    private static final float ATTACK_RANGE = 3.0f;

    private static final DustParticleOptions RED_FLASH = new DustParticleOptions(new Vector3f(1.0f, 0.10f, 0.10f), 1.8f);
    private static final DustParticleOptions GOLD_FLASH = new DustParticleOptions(new Vector3f(1.0f, 0.82f, 0.25f), 1.5f);
    /**
     * Ticks into the current cycle: 1 to 70 in normal play, set to 0 when no player is near and to
     * -50 after a parry.
     */
    private int timer = 0;

    /** Counts swings so that every third one is unparryable. */
    private int attackCounter = 0;

    /** Whether the swing currently being telegraphed can be parried. */
    public boolean currentAttackParryable = true;

    public TrainingDummyEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Persistence keeps it from despawning, and shouldDespawnInPeaceful returning false keeps
        // it in Peaceful too.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 40.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void registerGoals() {
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;
        // It regains one point per server tick while hurt, so at 40 max health an empty bar
        // refills in 40 ticks.
        if (this.getHealth() < this.getMaxHealth()) this.heal(1.0F);

        Player target = this.level().getNearestPlayer(this, 6.0D);
        if (target == null || target.isSpectator()) {
            // Losing the target restarts the cycle from idle, and attackCounter keeps its value.
            timer = 0;
            return;
        }
        this.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
        this.setYBodyRot(this.getYRot());

        timer++;
        if (timer == CYCLE_IDLE) {
            // With attackCounter at 0, 1, 2 and 3, the results are parryable, parryable,
            // unparryable and parryable.
            currentAttackParryable = (attackCounter % 3) != 2;
        }
        if (timer > CYCLE_IDLE && timer <= CYCLE_IDLE + TELEGRAPH_TICKS) {
            emitTelegraph((ServerLevel) this.level());
        }
        if (timer == CYCLE_IDLE + TELEGRAPH_TICKS) {
            // Reset before the swing, so a parry's pushed-back timer is kept.
            timer = 0;
            resolveAttack();
            attackCounter++;
        }
    }

    private void emitTelegraph(ServerLevel level) {
        Vec3 head = this.position().add(0, 1.7, 0);
        int ticksIn = timer - CYCLE_IDLE; // 1..TELEGRAPH_TICKS
        // ticksIn 1 to 4 sends 2 particles and 5 to 9 sends 3, rising to 6 on the last tick, 20.
        int count = 2 + (ticksIn / 5); // ramps toward the strike
        level.sendParticles(currentAttackParryable ? GOLD_FLASH : RED_FLASH,
            head.x, head.y, head.z, count, 0.3, 0.3, 0.3, 0.0);
        // The cue sound plays once, on the first telegraph tick.
        if (timer == CYCLE_IDLE + 1) {
            level.playSound(null, this.blockPosition(),
                currentAttackParryable ? SoundEvents.WOOD_HIT : SoundEvents.NOTE_BLOCK_BASS.value(),
                SoundSource.HOSTILE, 1.0f, currentAttackParryable ? 1.2f : 0.6f);
        }
    }

    private void resolveAttack() {
        this.swing(InteractionHand.MAIN_HAND, true);
        this.level().playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
            SoundSource.HOSTILE, 1.0f, currentAttackParryable ? 1.0f : 0.7f);

        // Pitch 0 gives a level forward vector built from the yaw alone.
        Vec3 forward = Vec3.directionFromRotation(0.0F, this.getYRot()).normalize();
        for (Player player : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(ATTACK_RANGE))) {
            Vec3 toPlayer = player.position().subtract(this.position()).multiply(1.0, 0.0, 1.0);
            if (toPlayer.length() > ATTACK_RANGE) continue;
            // Players must be within 3 blocks horizontally and in front: a dot product of at least
            // 0.2 means roughly within 78 degrees of either side of the facing.
            if (toPlayer.normalize().dot(forward) < 0.2) continue;
            player.hurt(this.damageSources().mobAttack(this), currentAttackParryable ? 3.0F : 5.5F);
        }
    }

    // --- TelegraphedAttacker (parry integration) ---

    @Override
    public boolean isCurrentAttackParryable() {
        return currentAttackParryable;
    }

    /**
     * With timer at -50, 100 ticks pass before the next choice at 50 and 120 ticks before the next
     * swing, instead of 70.
     */
    @Override
    public void onParried() {
        // Push the timer back so the next swing waits through an extra idle stretch.
        timer = -CYCLE_IDLE;
        CombatStun.apply(this, 40);
        if (level() instanceof ServerLevel server) {
            Vec3 head = this.position().add(0, 1.7, 0);
            server.sendParticles(ParticleTypes.ENCHANTED_HIT,
                head.x, head.y, head.z, 12, 0.4, 0.4, 0.4, 0.15);
            server.playSound(null, this.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0f, 1.4f);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        Entity attacker = source.getEntity();
        // On the server it turns to face a living attacker, then takes damage as usual.
        if (attacker instanceof LivingEntity living && !this.level().isClientSide) {
            this.lookAt(EntityAnchorArgument.Anchor.EYES, living.getEyePosition());
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean isPushable() {
        // Not pushable, so players cannot shove it out of place.
        return false;
    }

    @Override
    protected boolean shouldDespawnInPeaceful() {
        return false;
    }
}

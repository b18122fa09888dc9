/*
 * Applies a short stun to a living entity and counts it down on the server each tick.
 * BattleMobEntity instances go through their own stagger, isStaggered and clearStagger methods.
 * Every other entity stores its remaining ticks in persistent data under TAG and gets slowness,
 * mining fatigue and weakness for the same length. The tick handler decrements that counter, keeps
 * mob navigation stopped, draws rotating star particles every fourth tick and calls clear at zero,
 * which zeroes the counter and strips the three effects.
 */
package com.norlevan.combat;

import com.norlevan.entity.BattleMobEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Short loss-of-control stun.
 */
@EventBusSubscriber(modid = "norlevan")
public final class CombatStun {
    /**
     * Persistent-data key holding the remaining stun ticks; a missing key reads as 0, which means
     * not stunned.
     */
    public static final String TAG = "norlevan_stun_ticks";
    /**
     * 40 ticks is two seconds at 20 ticks per second.
     */
    public static final int PARRY_STUN_TICKS = 40;

    public static void apply(LivingEntity entity, int ticks) {
        // Null, dead or non-positive requests do nothing, not even the sound.
        if (entity == null || !entity.isAlive() || ticks <= 0) {
            return;
        }
        // Halves with a floor of 15: 40 becomes 20, 20 becomes 15, and a 10-tick request is raised
        // to 15.
        if (entity instanceof BattleMobEntity bm && bm.getMaxHealth() >= 80.0F) {
            ticks = Math.max(15, ticks / 2); // high-health mobs are stunned for less time
        }
        // Battle mobs never get the tag or the effects, so the countdown in onEntityTick skips
        // them.
        if (entity instanceof BattleMobEntity bm) {
            bm.stagger(ticks);
        } else {
            entity.getPersistentData().putInt(TAG, ticks);
            // Amplifier 9 is level ten; only slowness shows particles and an icon, and the other
            // two are hidden.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 9, false, true, true));
            entity.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, ticks, 9, false, false, false));
            entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, ticks, 0, false, false, false));
            if (entity instanceof Mob mob) {
                // Navigation is stopped again every tick, but the target is cleared only here.
                mob.getNavigation().stop();
                mob.setTarget(null);
            }
        }
        // A null player means every nearby player hears it.
        entity.level().playSound(null, entity.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.45f, 1.6f);
        if (entity.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.ENCHANTED_HIT, entity.getX(), entity.getY() + entity.getBbHeight() + 0.3D, entity.getZ(),
                    18, 0.35D, 0.2D, 0.35D, 0.08D);
            sl.sendParticles(ParticleTypes.END_ROD, entity.getX(), entity.getY() + entity.getBbHeight() + 0.5D, entity.getZ(),
                    8, 0.25D, 0.15D, 0.25D, 0.02D);
        }
    }

    public static boolean isStunned(LivingEntity entity) {
        if (entity instanceof BattleMobEntity bm) {
            return bm.isStaggered();
        }
        // Without a tag this is 0, so the entity counts as not stunned.
        return entity.getPersistentData().getInt(TAG) > 0;
    }

    public static void clear(LivingEntity entity) {
        if (entity instanceof BattleMobEntity bm) {
            bm.clearStagger();
        }
        CompoundTag data = entity.getPersistentData();
        // Effects are removed only while a counter is recorded, so calling this on an unstunned
        // entity leaves any slowness, fatigue or weakness it has untouched.
        if (data.getInt(TAG) > 0) {
            data.putInt(TAG, 0);
            entity.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            entity.removeEffect(MobEffects.DIG_SLOWDOWN);
            entity.removeEffect(MobEffects.WEAKNESS);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Client copies are skipped, so the counter only ever changes on the server.
        if (!(event.getEntity() instanceof LivingEntity entity) || entity.level().isClientSide) {
            return;
        }
        if (entity instanceof BattleMobEntity bm) {
            if (bm.isStaggered() && entity.tickCount % 4 == 0) {
                spawnStunStars(entity);
            }
            return;
        }
        int ticks = entity.getPersistentData().getInt(TAG);
        if (ticks <= 0) {
            return;
        }
        // A zero is not written back; clear stores it. With a stored 1, ticks drops to 0, clear
        // runs, and an N-tick stun lasts N handler calls.
        ticks--;
        if (ticks > 0) {
            entity.getPersistentData().putInt(TAG, ticks);
        }
        if (entity instanceof Mob mob) {
            mob.getNavigation().stop();
        }
        if (entity.tickCount % 4 == 0) {
            spawnStunStars(entity);
        }
        if (ticks <= 0) {
            clear(entity);
        }
    }

    private static void spawnStunStars(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel sl)) {
            return;
        }
        double y = entity.getY() + entity.getBbHeight() + 0.45D;
        // The angle advances 0.35 radians per tick, so between spawns four ticks apart the three
        // crits, 120 degrees apart on a 0.45-block circle, turn 1.4 radians and bob by up to 0.08.
        double t = entity.tickCount * 0.35D;
        for (int i = 0; i < 3; i++) {
            double a = t + i * (Math.PI * 2.0D / 3.0D);
            sl.sendParticles(ParticleTypes.CRIT, entity.getX() + Math.cos(a) * 0.45D, y + Math.sin(t + i) * 0.08D,
                    entity.getZ() + Math.sin(a) * 0.45D, 1, 0D, 0D, 0D, 0D);
        }
        sl.sendParticles(ParticleTypes.ENCHANTED_HIT, entity.getX(), y, entity.getZ(), 1, 0.15D, 0.05D, 0.15D, 0D);
    }

    /**
     * Private constructor: the class only has static members.
     */
    private CombatStun() {
    }
}

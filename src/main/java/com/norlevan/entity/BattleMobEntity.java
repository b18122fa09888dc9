package com.norlevan.entity;

import com.norlevan.combat.TelegraphedAttacker;

import java.util.Deque;
import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Norlevan's mob combat base class.
 *
 * <p>Every hostile inherits the same WARN → RESOLVE → RECOVER state machine: mobs lock on, flash a
 * telegraph, swing, then recover. Each {@link AttackDef} declares its own windup, cooldown, damage,
 * range and whether it can be parried.
 *
 * <p>Stagger makes mobs interruptible: {@link #damagePoise} breaks them, and parrying one
 * ({@link #onParried()}) drops it into a long recovery the player can punish.
 */
public abstract class BattleMobEntity extends PathfinderMob implements TelegraphedAttacker, GeoEntity {

    /**
     * One attack in a mob's kit.
     *
     * @param name      attack name
     * @param windup    windup ticks (scaled by the elite's windupMultiplier)
     * @param parryable windup can be parried
     * @param damage    damage on resolve
     * @param cooldown  recovery ticks after this attack resolves
     * @param range     max distance at which this attack is started and hits
     */
    public record AttackDef(String name, int windup, boolean parryable,
                            float damage, int cooldown, float range) {}

    /** Synced so the client plays the right swing/cast animation the moment an attack begins. */
    protected static final EntityDataAccessor<Integer> DATA_ATTACK_ID =
            SynchedEntityData.defineId(BattleMobEntity.class, EntityDataSerializers.INT);

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /** Warning flashes shared by all mobs — dust colour encodes parryability. */
    public static final DustParticleOptions GOLD_FLASH =
            new DustParticleOptions(new Vector3f(1.0f, 0.82f, 0.25f), 1.5f);
    /**
     * Red marks an unparryable windup and gold a parryable one. The warning sound in
     * beginTelegraph differs the same way.
     */
    public static final DustParticleOptions RED_FLASH =
            new DustParticleOptions(new Vector3f(1.0f, 0.1f, 0.1f), 1.8f);

    /** Null for ordinary mobs; set for elite variants. */
    protected EliteModifier modifier = null;
    /** Trail positions handed to the elite modifier's tick. */
    private final Deque<Vec3> moltenTrail = EliteModifier.newTrail();

    // --- COMBAT STATE MACHINE ---
    protected int attackIndex = 0;
    /**
     * -1 means no telegraph; 0 or more is the ticks left in WARN. The attack resolves on the tick
     * this drops below 0.
     */
    protected int telegraphTicksLeft = -1;
    protected AttackDef currentAttack = null;
    /**
     * A new mob waits 20 ticks before its first attack. The count only drops while it has a live
     * target and is neither telegraphing nor staggered.
     */
    protected int cooldownTicks = 20;

    // --- POISE / STAGGER ---
    private int staggerTicks = 0;
    private float poise;

    protected BattleMobEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // maxPoise() runs here, before subclass fields are set, so overrides must not depend on
        // instance fields.
        this.poise = maxPoise();
    }

    // =====================================================================
    //  Animation mirror — encoded via DATA_ATTACK_ID, decoded client-side
    // =====================================================================

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // 0 means no attack, and the predicate then falls back to walk or idle.
        builder.define(DATA_ATTACK_ID, 0);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
    }

    private PlayState movementPredicate(AnimationState<BattleMobEntity> event) {
        int attackId = this.entityData.get(DATA_ATTACK_ID);
        if (attackId != 0) {
            // An attack clip takes priority. If the subclass has none for this id, movement plays
            // instead.
            RawAnimation anim = attackAnimation(attackId);
            if (anim != null) return event.setAndContinue(anim);
        }
        RawAnimation anim = event.isMoving() ? walkAnimation() : idleAnimation();
        return anim != null ? event.setAndContinue(anim) : PlayState.STOP;
    }

    /** Idle/walk/attack animations for this mob's rig. Default: no asset yet — stop. */
    protected RawAnimation idleAnimation() { return null; }
    protected RawAnimation walkAnimation() { return null; }
    /** Attack animation for the given DATA_ATTACK_ID encoding. Default: no asset yet — stop. */
    protected RawAnimation attackAnimation(int attackId) { return null; }
    /** DATA_ATTACK_ID encoding for an attack (0 = none, 1 = default attack). */
    protected int attackAnimId(AttackDef attack) { return 1; }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public double getTick(Object animatable) {
        return this.tickCount;
    }

    // =====================================================================
    //  Subclass contract
    // =====================================================================

    /** The attack kit, used round-robin. Order defines the combo rhythm. */
    protected abstract List<AttackDef> attackKit();

    /** Poise pool before staggering. Tougher mobs need heavy hits to break. */
    protected float maxPoise() { return 40f; }

    /** Chance a spawned mob rolls an elite affix. */
    protected float eliteChance() { return 0.12f; }

    // =====================================================================
    //  Spawning / elites
    // =====================================================================

    @Override
    protected void registerGoals() {
        // There is no movement or melee goal, because combatBrain drives navigation directly.
        // Retaliation (priority 1) is picked over the nearest player (2).
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level,
                                        DifficultyInstance difficulty,
                                        MobSpawnType reason,
                                        SpawnGroupData spawnData) {
        if (this.random.nextFloat() < eliteChance()) {
            makeElite(EliteModifier.values()[this.random.nextInt(EliteModifier.values().length)]);
        }
        return super.finalizeSpawn(level, difficulty, reason, spawnData);
    }

    /** Apply an elite affix: modifier stats, full health, gold name for legibility. */
    public void makeElite(EliteModifier newModifier) {
        this.modifier = newModifier;
        newModifier.apply(this);
        // Poise is refilled with the affix multiplier here and on every break in damagePoise, so
        // the two must stay in step.
        this.poise = maxPoise() * newModifier.poiseMultiplier();
        // This is set after apply so that any max-health change from the affix starts at full.
        this.setHealth(this.getMaxHealth());
        this.setCustomName(Component.literal("§6" + newModifier.displayName + " ").append(getType().getDescription()));
        this.setCustomNameVisible(true);
    }

    /** The affix this mob rolled, or {@code null} for an ordinary mob. */
    public EliteModifier modifier() {
        return modifier;
    }

    // =====================================================================
    //  The state machine — WARN → RESOLVE → RECOVER
    // =====================================================================

    @Override
    public void aiStep() {
        super.aiStep();
        // All combat state lives on the server; clients only follow DATA_ATTACK_ID.
        if (this.level().isClientSide) return;

        // Elite affixes tick on every server tick, even while staggered or without a target.
        if (modifier != null) modifier.tick(this, moltenTrail);

        // Staggered — rooted until the window closes.
        if (staggerTicks > 0) {
            // The early return freezes the taunt, sunder and cooldown timers for the whole
            // stagger.
            staggerTicks--;
            this.getNavigation().stop();
            // After the decrement, ticks 35, 30 … 0 qualify, so a 40-tick stagger gives 8 spark
            // bursts.
            if (staggerTicks % 5 == 0 && this.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.CRIT, getX(), getY() + 2.1, getZ(), 2, 0.2, 0.1, 0.2, 0);
            }
            return;
        }

        // Taunted — keep the aggro locked on the taunter while the taunt lasts.
        if (tauntTicks > 0) {
            tauntTicks--;
            // The taunter is looked up by id each tick. If it is gone or dead, the target is left
            // alone, but the taunt still counts down.
            Entity commanded = this.level().getEntity(tauntTargetId);
            if (commanded instanceof LivingEntity livingTarget && livingTarget.isAlive()) {
                this.setTarget(livingTarget);
            }
        }
        // Sunder fades — damage intake returns to normal once it runs out.
        if (sunderTicks > 0) {
            sunderTicks--;
            if (sunderTicks <= 0) sunderMultiplier = 1.0f;
        }

        LivingEntity target = this.getTarget();
        // Losing the target drops any windup without advancing the kit, so the same attack comes
        // up next.
        if (target == null || !target.isAlive()) {
            cancelTelegraph();
            return;
        }

        // While telegraphing, the cooldown doesn't tick and combatBrain is skipped.
        if (telegraphTicksLeft >= 0) {
            tickTelegraph(target);
            return;
        }

        if (cooldownTicks > 0) cooldownTicks--;

        combatBrain(target);
    }

    /** Decide to close the gap or open a telegraph. Override to custom-tune spacing. */
    protected void combatBrain(LivingEntity target) {
        double dist = this.distanceTo(target);
        AttackDef next = nextAttack();
        // An attack starts only when off cooldown and inside its own range. Otherwise the mob
        // repaths, but only every 10 ticks.
        if (cooldownTicks <= 0 && dist <= next.range()) {
            beginTelegraph(next);
        } else if (this.tickCount % 10 == 0) {
            this.getNavigation().moveTo(target, 1.1D);
        }
    }

    protected AttackDef nextAttack() {
        List<AttackDef> kit = attackKit();
        // The kit must not be empty, because modulo by zero throws.
        return kit.get(attackIndex % kit.size());
    }

    /** Elite windup scaling. */
    protected float windupMultiplier() {
        return modifier != null ? modifier.windupMultiplier() : 1f;
    }

    /** WARN: rooted, facing the target, dust-flashing. */
    protected void beginTelegraph(AttackDef attack) {
        this.currentAttack = attack;
        // The windup is scaled, rounded and held to at least 3 ticks: 8 × 1.5 = 12, and 4 × 0.5 =
        // 2 → 3. WARN lasts one tick longer than this value.
        this.telegraphTicksLeft = Math.max(3, Math.round(attack.windup() * windupMultiplier()));
        this.entityData.set(DATA_ATTACK_ID, attackAnimId(attack));
        this.getNavigation().stop();

        // Parryable attacks get a high wood hit and unparryable ones a low bass note.
        this.level().playSound(null, this.blockPosition(),
                attack.parryable() ? SoundEvents.WOOD_HIT : SoundEvents.NOTE_BLOCK_BASS.value(),
                SoundSource.HOSTILE, 1.0f, attack.parryable() ? 1.2f : 0.6f);
    }

    private void tickTelegraph(LivingEntity target) {
        // ROOTED: face the target wherever it's standing this tick.
        this.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
        // Body yaw follows the yaw set by lookAt, and resolveAttack aims its cone along that same
        // yaw.
        this.setYBodyRot(this.getYRot());
        if (this.level() instanceof ServerLevel sl) {
            Vec3 head = this.position().add(0, this.getBbHeight() * 0.9, 0);
            // The particle count grows as the windup runs out, based on the unscaled windup. For
            // windup 16 it is 2 on the first tick and 6 on the last.
            sl.sendParticles(currentAttack.parryable() ? GOLD_FLASH : RED_FLASH,
                    head.x, head.y, head.z, 2 + (currentAttack.windup() - telegraphTicksLeft) / 4,
                    0.3, 0.3, 0.3, 0);
        }
        telegraphTicksLeft--;
        if (telegraphTicksLeft < 0) {
            resolveAttack();
        }
    }

    /** RESOLVE: deliver the effect (default: melee swing hitbox) then start RECOVER. */
    protected void resolveAttack() {
        AttackDef attack = currentAttack;
        if (attack == null) {
            telegraphTicksLeft = -1;
            return;
        }
        this.swing(InteractionHand.MAIN_HAND, true);
        this.level().playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.0f, attack.parryable() ? 1.0f : 0.7f);

        // Frontal cone: only players in front of the mob and within range are hit.
        Vec3 forward = Vec3.directionFromRotation(0, this.getYRot()).normalize();
        // The box is a broad pass. The exact check below measures horizontal distance only, so
        // height is limited only by the box.
        AABB box = this.getBoundingBox().inflate(attack.range());
        for (Player player : this.level().getEntitiesOfClass(Player.class, box)) {
            Vec3 to = player.position().subtract(this.position()).multiply(1, 0, 1);
            if (to.length() > attack.range()) continue;
            // A dot product of at least 0.2 keeps players within about 78° either side of facing.
            // A player at the mob's exact horizontal position normalizes to zero and is skipped.
            if (to.normalize().dot(forward) < 0.2) continue;
            // Only players are hit. Damage comes from the AttackDef, not from the ATTACK_DAMAGE
            // attribute.
            player.hurt(this.damageSources().mobAttack(this), attack.damage());
        }
        finishAttack(attack);
    }

    /** Rearm recovery and rotate the kit. */
    protected void finishAttack(AttackDef attack) {
        this.cooldownTicks = attack.cooldown();
        // Only a resolved attack advances the kit. cancelTelegraph leaves attackIndex alone, so an
        // interrupted attack is retried.
        this.attackIndex++;
        this.telegraphTicksLeft = -1;
        this.currentAttack = null;
        this.entityData.set(DATA_ATTACK_ID, 0);
    }

    protected void cancelTelegraph() {
        this.telegraphTicksLeft = -1;
        this.currentAttack = null;
        this.entityData.set(DATA_ATTACK_ID, 0);
    }

    // =====================================================================
    //  Poise, stagger, parry
    // =====================================================================

    /** A hit chips poise; an empty pool staggers the mob and refills. */
    public void damagePoise(float amount) {
        // Poise takes no damage during a stagger, so hits can't build toward the next break.
        if (staggerTicks > 0) return; // already staggered
        poise -= amount;
        if (poise <= 0f) {
            // For example, with poise 16 and hits of 6, the third hit brings it to -2, staggers
            // for 40 ticks and refills it to 16.
            stagger(40);
            poise = maxPoise() * (modifier != null ? modifier.poiseMultiplier() : 1f);
        }
    }

    /** Staggers for at least {@code ticks}, cancelling any telegraph in progress. */
    public void stagger(int ticks) {
        // A shorter stagger never cuts a longer one short: a parry's 60 during a poise break's 40
        // lasts 60.
        this.staggerTicks = Math.max(this.staggerTicks, ticks);
        cancelTelegraph();
        this.getNavigation().stop();
        this.level().playSound(null, this.blockPosition(), SoundEvents.ITEM_BREAK,
                SoundSource.HOSTILE, 1.0f, 0.6f); // "its stance wavered"
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.ENCHANTED_HIT, getX(), getY() + getBbHeight() * 0.8, getZ(),
                    14, 0.4, 0.4, 0.4, 0.12);
            // Crit sparks over the head mark the stagger.
            sl.sendParticles(ParticleTypes.CRIT, getX(), getY() + getBbHeight() + 0.4, getZ(),
                    8, 0.3, 0.15, 0.3, 0.05);
        }
    }

    public boolean isStaggered() {
        return staggerTicks > 0;
    }

    /** Ends the stagger immediately. */
    public void clearStagger() {
        this.staggerTicks = 0;
    }

    // =====================================================================
    //  Taunt & sunder hooks
    // =====================================================================

    private int tauntTicks = 0;
    private int tauntTargetId = -1;
    private int sunderTicks = 0;
    private float sunderMultiplier = 1f;

    /** Locks this mob's aggro onto the target until the taunt expires. */
    public void tauntTarget(LivingEntity target, int durationTicks) {
        // Null or dead targets and non-positive durations are ignored.
        if (target == null || !target.isAlive() || durationTicks <= 0) return;
        this.tauntTargetId = target.getId();
        // A newer taunter takes over the target, and the duration only ever extends.
        this.tauntTicks = Math.max(this.tauntTicks, durationTicks);
        this.setTarget(target);
    }

    /** Damage-taken multiplier from sunder — 1.0 when no sunder is active. */
    public float damageTakenMultiplier() { return sunderMultiplier; }

    /** Applies a damage-taken multiplier for the given duration; the lowest active multiplier wins. */
    public void applySunder(float multiplier, int durationTicks) {
        if (multiplier <= 0f) return;
        // The lowest multiplier and the longest duration are kept independently: 0.8 for 20 ticks
        // followed by 0.9 for 100 gives 0.8 for 100.
        this.sunderMultiplier = Math.min(this.sunderMultiplier, multiplier);
        this.sunderTicks = Math.max(this.sunderTicks, durationTicks);
    }

    // ---- TelegraphedAttacker -------------------------------------------------

    @Override
    public boolean isCurrentAttackParryable() {
        // With no attack in progress, a parry is allowed.
        return currentAttack == null || currentAttack.parryable();
    }

    @Override
    public void onParried() {
        // The riposte: a parry opens a long, punishable recovery.
        stagger(60);
    }

    // =====================================================================
    //  Persistence
    // =====================================================================

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The affix is stored by enum constant name, so renaming a constant drops the affix from
        // saved mobs on load.
        if (modifier != null) tag.putString("norlevan_modifier", modifier.name());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The null check keeps the affix from applying twice. An unknown name leaves the mob
        // ordinary.
        if (tag.contains("norlevan_modifier") && modifier == null) {
            try {
                float savedHealth = this.getHealth();
                makeElite(EliteModifier.valueOf(tag.getString("norlevan_modifier")));
                this.setHealth(savedHealth);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}

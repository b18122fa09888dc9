/*
 * Runs a light, fast mob on the BattleMobEntity base with two attacks, of which only the area
 * drain is scripted here. Its extra movement is a blink that teleports it beside its target.
 * combatBrain triggers the blink when the target is more than 8 blocks away, and aiStep triggers
 * it when the wraith's own health is low. On death it adds an ectoplasm drop on top of whatever
 * the base death handling produces.
 */
package com.norlevan.entity;

import com.norlevan.registry.ModItems;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.RawAnimation;

/**
 * Crypt wraith — a fast mob built on {@link BattleMobEntity} that blinks beside
 * its target when far away or badly hurt, and has a draining area attack.
 */
public final class CryptWraithEntity extends BattleMobEntity {

    private static final List<AttackDef> KIT = List.of(
        new AttackDef("shade_slash", 9, true, 3.0f, 18, 2.8f),
        new AttackDef("drain", 14, false, 5.0f, 32, 4.0f)
    );

    public CryptWraithEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SHOVEL));
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 20.0).add(Attributes.MOVEMENT_SPEED, 0.34)
            .add(Attributes.FOLLOW_RANGE, 28.0).add(Attributes.ATTACK_DAMAGE, 3.5)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.15);
    }

    @Override protected List<AttackDef> attackKit() { return KIT; }
    @Override protected float maxPoise() { return 22.0f; }
    /**
     * Elite chance handed to the base: 0.14 here, against 0.0 for the Priest.
     */
    @Override protected float eliteChance() { return 0.14f; }

    @Override
    protected void combatBrain(LivingEntity target) {
        double dist = this.distanceTo(target);
        // tickCount % 20 limits this blink to at most once a second, and super.combatBrain still
        // runs on the same tick.
        if (dist > 8.0 && this.tickCount % 20 == 0) blinkNear(target);
        super.combatBrain(target);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Below 35% health the wraith blinks beside its target every 30 ticks.
        if (!this.level().isClientSide && this.getHealth() < this.getMaxHealth() * 0.35f
                && this.tickCount % 30 == 0) {
            // With 20 max health this means under 7. getTarget may be null, and a dead target is
            // not chased.
            LivingEntity t = this.getTarget();
            if (t != null && t.isAlive()) blinkNear(t);
        }
    }

    private void blinkNear(LivingEntity target) {
        if (!(this.level() instanceof ServerLevel sl)) return;
        // Reappear 3 to 5 blocks to one side of the target.
        double ox = target.getX() - this.getX();
        double oz = target.getZ() - this.getZ();
        // Floored at 1 so a wraith standing on its target's spot does not divide by zero; the side
        // offset then just shrinks.
        double len = Math.max(1.0, Math.sqrt(ox * ox + oz * oz));
        double side = (this.random.nextBoolean() ? 1 : -1) * (3.0 + this.random.nextDouble() * 2.0);
        // (-oz, ox) is the horizontal direction perpendicular to the line between them. For
        // example, wraith at x 0 and target at x 10 on the same z, with side 4, gives px 0 and pz
        // 4: four blocks to one side.
        double px = -oz / len * side;
        double pz = ox / len * side;
        // The wraith lands at the target's height with no ground or collision check.
        double ny = target.getY();
        this.teleportTo(target.getX() + px, ny, target.getZ() + pz);
        // Sent after teleportTo, so the particles mark the arrival point.
        sl.sendParticles(ParticleTypes.PORTAL, this.getX(), this.getY() + 1.0, this.getZ(), 18, 0.35, 0.7, 0.35, 0.08);
    }

    @Override
    protected void resolveAttack() {
        AttackDef a = currentAttack;
        if (a == null) { super.resolveAttack(); return; }
        if ("drain".equals(a.name())) {
            this.swing(InteractionHand.MAIN_HAND, true);
            if (this.level() instanceof ServerLevel sl)
                sl.sendParticles(ParticleTypes.SOUL, this.getX(), this.getY() + 1.1, this.getZ(), 12, 0.4, 0.4, 0.4, 0.01);
            for (Player p : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(a.range()))) {
                // Unlike the Priest's siphon, dead players are skipped, and the drain deals flat
                // damage with no falloff or push.
                if (!p.isAlive()) continue;
                double d = p.distanceTo(this);
                if (d > a.range()) continue;
                p.hurt(this.damageSources().mobAttack(this), a.damage());
            }
            finishAttack(a);
            return;
        }
        super.resolveAttack();
    }

    /** Wraiths always drop one or two ectoplasm. */
    @Override
    public void die(DamageSource cause) {
        super.die(cause);
        if (!this.level().isClientSide && this.level() instanceof ServerLevel sl) {
            // nextInt(2) is 0 or 1, giving 1 or 2 ectoplasm.
            ItemStack eps = new ItemStack(ModItems.ECTOPLASM.get(), 1 + this.random.nextInt(2));
            ItemEntity item =
                new ItemEntity(sl, this.getX(), this.getY() + 0.5, this.getZ(), eps);
            // Zero pickup delay lets players grab the drop at once.
            item.setPickUpDelay(0);
            sl.addFreshEntity(item);
        }
    }

    // Reuses the foreman animations.
    @Override protected RawAnimation idleAnimation() { return RawAnimation.begin().thenLoop("animation.foreman.idle"); }
    @Override protected RawAnimation walkAnimation() { return RawAnimation.begin().thenLoop("animation.foreman.walk"); }
    @Override protected RawAnimation attackAnimation(int attackId) {
        return attackId == 2 ? RawAnimation.begin().thenPlay("animation.foreman.attack_slam")
            : RawAnimation.begin().thenPlay("animation.foreman.attack_hammer");
    }
    /**
     * drain maps to the slam animation, and shade_slash plays the hammer.
     */
    @Override protected int attackAnimId(AttackDef attack) { return "drain".equals(attack.name()) ? 2 : 1; }
}

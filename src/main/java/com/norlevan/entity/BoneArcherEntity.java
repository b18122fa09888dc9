/*
 * Defines a ranged mob that replaces the base spacing and resolve steps. It keeps a 7 to 14 block
 * band from its target, and while in that band with line of sight and no cooldown, it starts the
 * next telegraph. On resolve it spawns real arrows aimed at the target's eyes instead of using the
 * base frontal melee cone, so hits depend on projectile flight. The kit's parryable flag doubles
 * as the shot type: parryable entries fire a three-arrow spread, and the unparryable one fires a
 * single fast tagged arrow.
 */
package com.norlevan.entity;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.RawAnimation;

/**
 * Bone Archer — keeps distance; fires a volley (3-arrow spread) or a power shot.
 */
public class BoneArcherEntity extends BattleMobEntity {

    /**
     * Each cycle fires two volleys and then a power shot; a volley's 2.5 damage is split across
     * its arrows, and the power shot winds up 22 ticks and recovers 60.
     */
    private static final List<AttackDef> KIT = List.of(
            new AttackDef("volley", 16, true, 2.5f, 40, 18f),  // 3 arrows
            new AttackDef("volley", 14, true, 2.5f, 45, 18f),
            new AttackDef("power_shot", 22, false, 5.5f, 60, 20f)); // long charge, big hit

    public BoneArcherEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.ATTACK_DAMAGE, 2.5);
    }

    @Override
    protected List<AttackDef> attackKit() {
        return KIT;
    }

    @Override
    protected float maxPoise() {
        return 20f;
    }

    // Keeps distance: close the gap when far, retreat when crowded, shoot in the band between.
    @Override
    protected void combatBrain(LivingEntity target) {
        double dist = this.distanceTo(target);
        boolean los = this.getSensing().hasLineOfSight(target);
        // Example: at 10 blocks with line of sight the archer stands and shoots; at 5 blocks it
        // retreats; at 16 blocks, or with sight blocked, it closes in.
        if (dist < 7.0) {
            // Too close — back away in a straight line.
            Vec3 away = this.position().subtract(target.position()).normalize().scale(8.0).add(this.position());
            // Repathing only every 10 ticks keeps the path from being rebuilt every tick.
            if (this.tickCount % 10 == 0) {
                this.getNavigation().moveTo(away.x, away.y, away.z, 1.25D);
            }
        } else if (dist > 14.0 || !los) {
            if (this.tickCount % 10 == 0) {
                this.getNavigation().moveTo(target, 1.0D);
            }
        } else {
            this.getNavigation().stop();
            this.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
            // The base aiStep counts cooldownTicks down only while no telegraph is running.
            if (cooldownTicks <= 0) {
                beginTelegraph(nextAttack());
            }
        }
    }

    /**
     * RESOLVE: launch the arrow(s). Volleys fan 3 arrows; a power shot fires one fast arrow tagged
     * {@code norlevan_unblockable}.
     */
    @Override
    protected void resolveAttack() {
        AttackDef attack = currentAttack;
        if (attack == null) {
            telegraphTicksLeft = -1;
            return;
        }
        LivingEntity target = this.getTarget();
        // Without a live target the attack still completes through finishAttack, so the cooldown
        // and kit rotation advance without firing.
        if (target == null || !target.isAlive()) {
            finishAttack(attack);
            return;
        }
        this.swing(InteractionHand.MAIN_HAND, true);
        // The parryable flag doubles as the shot type.
        boolean power = !attack.parryable();
        int arrows = power ? 1 : 3;
        for (int i = 0; i < arrows; i++) {
            Arrow arrow = new Arrow(this.level(), this, new ItemStack(Items.ARROW), null);
            arrow.setPos(this.getX(), this.getEyeY() - 0.2, this.getZ());
            Vec3 to = target.getEyePosition().subtract(arrow.position());
            double horizontalDist = Math.sqrt(to.x * to.x + to.z * to.z);
            // Aim rises by 12% of the horizontal distance to offset arrow drop: a target 10 blocks
            // out is aimed 1.2 higher. The three volley arrows share one aim vector, so their fan
            // comes only from the 6.0 inaccuracy.
            arrow.shoot(to.x, to.y + horizontalDist * 0.12, to.z, power ? 2.6f : 1.7f, power ? 1.0f : 6.0f);
            // Volley arrows each get half the attack damage, 1.25 of 2.5, while the power shot
            // keeps the full 5.5.
            arrow.setBaseDamage(attack.damage() / (power ? 1.0 : 2.0));
            arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
            if (power) {
                arrow.addTag("norlevan_unblockable");
            }
            this.level().addFreshEntity(arrow);
        }
        this.level().playSound(null, this.blockPosition(), SoundEvents.SKELETON_SHOOT,
                SoundSource.HOSTILE, 1.0f, power ? 0.7f : 1.1f);
        // Resets the synced attack id so the clip ends, and starts the attack's cooldown.
        finishAttack(attack);
    }

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.bone_archer.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.bone_archer.walk");
    // One draw+shoot clip for both the volley and the power shot.
    private static final RawAnimation DRAW_SHOOT =
            RawAnimation.begin().thenPlay("animation.bone_archer.draw_shoot");

    @Override
    protected RawAnimation idleAnimation() {
        return IDLE;
    }

    @Override
    protected RawAnimation walkAnimation() {
        return WALK;
    }

    @Override
    protected RawAnimation attackAnimation(int attackId) {
        return DRAW_SHOOT;
    }
}

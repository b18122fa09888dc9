/*
 * Defines a light melee mob for the shared combat base. The base class cycles its three-entry kit
 * in order, so two short parryable claws are followed by an unparryable lunge before the cycle
 * repeats. The constructor equips an iron sword, and the static builder sets health, speed, follow
 * range and damage. Each attack maps to an animation id that the base class syncs; id 2 plays the
 * lunge clip and any other id plays the claw clip.
 */
package com.norlevan.entity;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.RawAnimation;

/**
 * Ash Ghoul — fast, light melee mob: a two-claw combo followed by an unparryable lunge.
 */
public class AshGhoulEntity extends BattleMobEntity {

    /**
     * Example: claw_1 winds up 8 ticks, hits for 2.5 within 2.4 blocks, then recovers 16 ticks;
     * the lunge reaches 3.0 blocks for 4.5 but recovers 36.
     */
    private static final List<AttackDef> KIT = List.of(
            new AttackDef("claw_1", 8, true, 2.5f, 16, 2.4f),
            new AttackDef("claw_2", 6, true, 2.5f, 18, 2.4f),
            new AttackDef("lunge", 12, false, 4.5f, 36, 3.0f));

    public AshGhoulEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        // Hits from the base resolveAttack use the kit's damage rather than the held sword, and a
        // zero drop chance keeps the sword out of death loot.
        setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 14.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 20.0)
                .add(Attributes.ATTACK_DAMAGE, 2.5);
    }

    @Override
    protected List<AttackDef> attackKit() {
        return KIT;
    }

    @Override
    protected float maxPoise() {
        // Low pool: 16 total poise damage triggers a 40-tick stagger, against 40 for the base
        // default.
        return 16f;
    }

    @Override
    protected float eliteChance() {
        return 0.08f;
    }

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.ash_ghoul.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.ash_ghoul.walk");
    private static final RawAnimation ATTACK_CLAW =
            RawAnimation.begin().thenPlay("animation.ash_ghoul.attack_claw");
    private static final RawAnimation ATTACK_LUNGE =
            RawAnimation.begin().thenPlay("animation.ash_ghoul.attack_lunge");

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
        return attackId == 2 ? ATTACK_LUNGE : ATTACK_CLAW;
    }

    @Override
    protected int attackAnimId(AttackDef attack) {
        // Matches by name, so both claw entries share id 1.
        return "lunge".equals(attack.name()) ? 2 : 1;
    }
}

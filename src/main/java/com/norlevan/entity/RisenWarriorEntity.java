/*
 * Defines an armoured melee mob on top of BattleMobEntity. The constructor equips it,
 * createAttributes supplies its base stats, and the overrides give the shared base class its
 * attack list, poise ceiling, elite chance and animations. The base class picks entries from KIT
 * and asks attackAnimId for each entry's animation number, which attackAnimation then turns into a
 * clip.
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
 * Risen Warrior — armoured undead melee with a three-attack kit ending in an
 * unparryable bash. It holds an iron sword and a shield that never drop.
 */
public class RisenWarriorEntity extends BattleMobEntity {

    public RisenWarriorEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        // A drop chance of zero means neither held item is dropped when the mob dies.
        setDropChance(EquipmentSlot.MAINHAND, 0.0f);
        setDropChance(EquipmentSlot.OFFHAND, 0.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 28.0D)
            .add(Attributes.MOVEMENT_SPEED, 0.22D)
            .add(Attributes.FOLLOW_RANGE, 22.0D)
            .add(Attributes.ATTACK_DAMAGE, 3.5D)
            .add(Attributes.ARMOR, 4.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.4D);
    }

    @Override
    protected List<AttackDef> attackKit() {
        return KIT;
    }

    /**
     * Bash is the only entry with a false flag and has the largest fourth and fifth values.
     * Entries are matched by name in attackAnimId, so renaming one changes which animation id it
     * gets.
     */
    private static final List<AttackDef> KIT = List.of(
        new AttackDef("thrust", 14, true, 3.5f, 28, 2.8f),
        new AttackDef("slash", 12, true, 3.5f, 30, 2.8f),
        new AttackDef("bash", 16, false, 5f, 48, 2.6f)
    );

    @Override
    protected float maxPoise() {
        return 55f;
    }

    @Override
    protected float eliteChance() {
        return 0.35f;
    }

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.risen_warrior.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.risen_warrior.walk");
    private static final RawAnimation ATTACK_THRUST = RawAnimation.begin().thenPlay("animation.risen_warrior.attack_thrust");
    private static final RawAnimation ATTACK_BASH = RawAnimation.begin().thenPlay("animation.risen_warrior.attack_bash");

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
        // Any id other than 2 falls back to the thrust clip, so thrust and slash both play the
        // thrust animation.
        return attackId == 2 ? ATTACK_BASH : ATTACK_THRUST;
    }

    @Override
    protected int attackAnimId(AttackDef attack) {
        // Only the entry named bash maps to id 2; every other name, slash included, maps to 1.
        return "bash".equals(attack.name()) ? 2 : 1;
    }
}

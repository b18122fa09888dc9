/*
 * Defines a sword-and-shield goblin melee mob that relies entirely on BattleMobEntity's default
 * attack resolution. It only supplies a three-attack kit, attributes, poise and elite chance, and
 * maps its attacks onto the shared feral miner animations. With no resolveAttack override, slash,
 * rush and bash all resolve the standard way.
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

public final class GoblinRaiderEntity extends BattleMobEntity {

    /**
     * Only the name bash has a use elsewhere in the class, selecting animation id 2 in
     * attackAnimId.
     */
    private static final List<AttackDef> KIT = List.of(
            new AttackDef("slash",  9, true,  3.5f, 18, 2.8f),
            new AttackDef("rush", 7, true,  4f, 20, 2.7f),
            new AttackDef("bash",13, false, 5.5f, 34, 2.6f));

    public GoblinRaiderEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Sword in the main hand and shield in the off hand, both with zero drop chance, so
        // neither is dropped on death.
        this.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        this.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        this.setDropChance(EquipmentSlot.MAINHAND, 0f);
        this.setDropChance(EquipmentSlot.OFFHAND, 0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.ATTACK_DAMAGE, 3.5)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.15);
    }

    @Override protected List<AttackDef> attackKit() { return KIT; }
    @Override protected float maxPoise() { return 22f; }
    @Override protected float eliteChance() { return 0.18f; }

    @Override protected RawAnimation idleAnimation() { return RawAnimation.begin().thenLoop("animation.feral_miner.idle"); }
    @Override protected RawAnimation walkAnimation() { return RawAnimation.begin().thenLoop("animation.feral_miner.walk"); }
    @Override protected RawAnimation attackAnimation(int attackId) {
        return attackId == 2
                ? RawAnimation.begin().thenPlay("animation.feral_miner.attack_slam")
                : RawAnimation.begin().thenPlay("animation.feral_miner.attack_light");
    }
    /**
     * Bash plays the slam clip and slash and rush the light clip; attackAnimation must keep
     * treating 2 as the heavy id.
     */
    @Override protected int attackAnimId(AttackDef atk) {
        return "bash".equals(atk.name()) ? 2 : 1;
    }
}

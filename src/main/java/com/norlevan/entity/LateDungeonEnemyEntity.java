/*
 * Defines one regular enemy class shared by several entity types whose registry path names a role.
 * Substring tests on that path choose the held weapon in the constructor and, separately, one of
 * three two-attack kits; the two choices use different word lists. Heavy attacks map to animation
 * id 2 and everything else to 1, which selects between two shared clips.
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

public class LateDungeonEnemyEntity extends BattleMobEntity {

    public LateDungeonEnemyEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Weapon props follow the role named in the entity id.
        String role = role();
        // Checks run in order, so a path containing both archer and brute gets the bow.
        if (role.contains("archer")) {
            setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        } else if (role.contains("sentinel") || role.contains("warden") || role.contains("knight")) {
            setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
            setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        } else if (role.contains("brute") || role.contains("archon")) {
            setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        } else {
            setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        }
        setDropChance(EquipmentSlot.MAINHAND, 0f);
        setDropChance(EquipmentSlot.OFFHAND, 0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Low health and only 0.18 knockback resistance, unlike the bosses' full resistance.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 34.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 30.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.18);
    }

    /**
     * Registry path of the entity type. getType is already set by the super constructor, so the
     * constructor can call this.
     */
    private String role() { return getType().builtInRegistryHolder().key().location().getPath(); }

    @Override protected List<AttackDef> attackKit() {
        String role = role();
        // Ranged-style roles are tested first, so a path matching both lists, such as one with
        // archer and brute, gets this kit.
        if (role.contains("archer") || role.contains("whisp") || role.contains("caller") || role.contains("watcher") || role.contains("swarm")) {
            return List.of(new AttackDef("bolt", 14, true, 6f, 30, 8.0f), new AttackDef("burst", 20, false, 8f, 48, 5.0f));
        }
        if (role.contains("brute") || role.contains("beast") || role.contains("hound") || role.contains("duelist") || role.contains("archon")) {
            return List.of(new AttackDef("cleave", 13, true, 7f, 28, 3.2f), new AttackDef("charge", 18, false, 9f, 50, 4.0f));
        }
        // Any role matching neither list, including sentinel, warden and knight, gets slash and
        // slam.
        return List.of(new AttackDef("slash", 10, true, 5.5f, 24, 2.9f), new AttackDef("slam", 18, false, 8f, 46, 3.5f));
    }

    @Override protected float maxPoise() { return 34f; }
    /**
     * Elite chance of 16%, unlike the zero both bosses return.
     */
    @Override protected float eliteChance() { return 0.16f; }

    // Slam/burst/charge → attack_slam; every other attack → attack_light.
    @Override
    protected int attackAnimId(AttackDef def) {
        // Only the three heavy names map to 2; any other name, including ones added later, maps to
        // 1.
        return ("slam".equals(def.name()) || "burst".equals(def.name()) || "charge".equals(def.name())) ? 2 : 1;
    }

    // All late-dungeon enemies share the feral_miner animations.
    @Override protected RawAnimation idleAnimation() { return RawAnimation.begin().thenLoop("animation.feral_miner.idle"); }
    @Override protected RawAnimation walkAnimation() { return RawAnimation.begin().thenLoop("animation.feral_miner.walk"); }
    @Override
    protected RawAnimation attackAnimation(int attackId) {
        return attackId == 2 ? RawAnimation.begin().thenPlay("animation.feral_miner.attack_slam") : RawAnimation.begin().thenPlay("animation.feral_miner.attack_light");
    }
}

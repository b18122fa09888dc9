package com.norlevan.entity;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Elite modifiers a battle mob can carry; each changes its stats or adds a
 * mechanic of its own.
 */
public enum EliteModifier {
    EXTRA_FAST("Extra Fast"),
    STONESKIN("Stoneskin"),
    MOLTEN("Molten");

    public final String displayName;

    EliteModifier(String displayName) { this.displayName = displayName; }

    /** Applies this modifier's attribute changes to the mob. */
    public void apply(BattleMobEntity mob) {
        switch (this) {
            // ADD_MULTIPLIED_BASE adds 35% of the base value. For example, a base speed of 0.24
            // becomes 0.324.
            case EXTRA_FAST -> addModifier(mob.getAttribute(Attributes.MOVEMENT_SPEED), "extra_fast", 0.35, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            case STONESKIN -> {
                addModifier(mob.getAttribute(Attributes.ARMOR), "stoneskin_armor", 12.0, AttributeModifier.Operation.ADD_VALUE);
                // Adds a full 1.0 to knockback resistance.
                addModifier(mob.getAttribute(Attributes.KNOCKBACK_RESISTANCE), "stoneskin_kb", 1.0, AttributeModifier.Operation.ADD_VALUE);
            }
            case MOLTEN -> { /* mechanic lives in tick() */ }
        }
    }

    /** Multiplied into the windup delay (Extra Fast telegraphs faster). */
    public float windupMultiplier() { return this == EXTRA_FAST ? 0.8f : 1.0f; }

    /** Multiplied into max poise (Stoneskin shrugs off hits). */
    public float poiseMultiplier() { return this == STONESKIN ? 2.0f : 1.0f; }

    /** Molten: a short burning trail behind the mob. No-op for other elites. */
    public void tick(BattleMobEntity mob, Deque<Vec3> trail) {
        if (this != MOLTEN || !(mob.level() instanceof ServerLevel sl)) return;
        // One point every 5 ticks, capped at 10 points. The trail covers about the last 50 ticks
        // of movement.
        if (mob.tickCount % 5 == 0) {
            trail.addLast(mob.position());
            if (trail.size() > TRAIL_LENGTH) trail.removeFirst();
        }
        for (Vec3 p : trail)
            sl.sendParticles(ParticleTypes.FLAME, p.x, p.y + 0.1, p.z, 1, 0.15, 0.05, 0.15, 0.005);
        // One 1-damage pulse every 10 ticks to nearby players standing on the trail.
        if (mob.tickCount % 10 != 0) return;
        // Only players within 8 blocks of the mob's box are tested. Trail points farther behind
        // can only hurt players this query finds.
        var nearby = sl.getEntitiesOfClass(Player.class,
            mob.getBoundingBox().inflate(8.0));
        for (var p : nearby) {
            for (Vec3 t : trail) {
                if (p.position().distanceTo(t) < TRAIL_RADIUS) {
                    // 40 ticks of burning on each pulse.
                    p.setRemainingFireTicks(40);
                    p.hurt(sl.damageSources().hotFloor(), 1.0f);
                    // One pulse per player, even when several trail points are in reach.
                    break;
                }
            }
        }
    }

    private static final int TRAIL_LENGTH = 10;
    private static final double TRAIL_RADIUS = 1.2;

    /**
     * Each mob needs its own deque, which is passed back into tick.
     */
    public static Deque<Vec3> newTrail() { return new ArrayDeque<>(); }

    private static void addModifier(AttributeInstance attr, String id, double amount, AttributeModifier.Operation op) {
        // Mobs without this attribute are left unchanged.
        if (attr == null) return;
        // IDs are fixed per modifier, so apply is meant to run once per mob.
        attr.addPermanentModifier(new AttributeModifier(ResourceLocation.fromNamespaceAndPath("norlevan", id), amount, op));
    }
}

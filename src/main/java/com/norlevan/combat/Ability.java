/*
 * Defines every combat ability as a record constant. Each constant pairs its cooldown, cost,
 * drained gauge and icon with a server-side action that takes the casting player. Warrior talent
 * actives hand their work to CombatEngine, while the focus, mana and faith casts run on the
 * private helpers at the end of this record. fromTalentId turns a talent id into an ability:
 * warrior talents resolve through WarriorTalent.byId, and any other id is matched by its suffix.
 * loadoutFor uses that mapping to build the SLOTS-long quickbar from a talent bar and a
 * learned-talent set.
 */
package com.norlevan.combat;

import com.norlevan.progress.PlayerProgress;
import com.norlevan.progress.WarriorTalent;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One combat ability.  Two flavours exist:
 *
 * <ul>
 *   <li><b>Instant</b> — fires once ({@link #execute}).</li>
 *   <li><b>Channeled</b> — a "hold to activate" ability; while held its {@link #channelTick}
 *       runs.</li>
 * </ul>
 *
 * Any ability can sit in one of the {@link #SLOTS} quickbar slots; warrior talent actives map
 * onto their ability through {@link #fromTalentId}.
 */
public record Ability(String id, String shortName, int color, int cooldownTicks,
                      float resourceCost, Resource resource, boolean channeled,
                      Consumer<ServerPlayer> execute, Consumer<ServerPlayer> channelTick,
                      ResourceLocation icon) {

    /** The gauge an ability drains. */
    public enum Resource { FURY, FOCUS, MANA, FAITH, STAMINA }

    /** Slots available on the quickbar. */
    public static final int SLOTS = 8;

    /**
     * Resolves to norlevan:textures/gui/ability/<name>.png.
     */
    private static ResourceLocation icon(String name) {
        // The name is put straight into the path, so "fireball" resolves to
        // textures/gui/ability/fireball.png in the norlevan namespace.
        return ResourceLocation.fromNamespaceAndPath("norlevan",
                "textures/gui/ability/" + name + ".png");
    }

    /** Icon texture for a talent-bar entry. */
    private static ResourceLocation talentBarIcon(String name) {
        return ResourceLocation.fromNamespaceAndPath("norlevan",
                "textures/gui/ability/" + name + ".png");
    }

    /**
     * Talent icons are keyed by enum position rather than by id, so reordering WarriorTalent's
     * constants changes which picture each talent shows.
     */
    private static ResourceLocation talentIcon(WarriorTalent talent) {
        // %03d zero-pads the ordinal to three digits, so ordinal 7 gives talent_007.png and
        // ordinal 12 gives talent_012.png.
        String path = String.format("textures/gui/talents/talent_%03d.png", talent.ordinal());
        return ResourceLocation.fromNamespaceAndPath("norlevan", path);
    }

    // --------------------------------------------------------- FIREBALL (instant)

    public static final Ability FIREBALL = new Ability(
            "fireball", "F", 0xFFFF7A2A, 25, 30, Resource.MANA, false,
            player -> {
                // This action only runs server-side: the fireball is spawned into the caster's
                // ServerLevel, and clients see it through normal entity sync.
                ServerLevel level = player.serverLevel();
                Vec3 look = player.getLookAngle();
                // The caster is set as owner, the look vector scaled by 0.7 is the shot's
                // movement, and the last argument is the explosion power.
                LargeFireball shot = new LargeFireball(level, player, look.scale(0.7), 1);
                // The shot starts 1.2 blocks along the look direction from the eyes, ahead of the
                // caster rather than at their body.
                shot.setPos(player.getEyePosition().add(look.scale(1.2)));
                level.addFreshEntity(shot);
                // Passing null as the player sends the sound to everyone nearby, the caster
                // included.
                level.playSound(null, player.blockPosition(), SoundEvents.GHAST_SHOOT,
                        SoundSource.PLAYERS, 1.0F, 1.1F);
            },
            null,
            icon("fireball"));

    // --------------------------------------------------- LIGHTNING ARC (channeled)

    /**
     * Held beam.  All gameplay/effect logic lives in {@link CombatEngine#tickLightningArc}.
     */
    public static final Ability LIGHTNING_ARC = new Ability(
            "lightning_arc", "L", 0xFF7FD4FF, 0, 1.5F, Resource.MANA, true,
            player -> {
            },
            CombatEngine::tickLightningArc,
            icon("lightning_arc"));

    // ------------------------------------------------------- Warrior talent actives

    /** Arms Cleave. */
    public static final Ability CLEAVE = new Ability(
            "arms_cleave", "C", 0xFFC0A040, 8, 12, Resource.FURY, false,
            CombatEngine::performCleave, null,
            talentIcon(WarriorTalent.ARMS_CLEAVE));

    /** Arms Crush (implemented in CombatEngine). */
    public static final Ability CRUSH = new Ability(
            "arms_crush", "R", 0xFFD8B060, 10, 14, Resource.FURY, false,
            CombatEngine::performCrush, null,
            talentIcon(WarriorTalent.ARMS_CRUSH));

    /** Bul Taunt. */
    public static final Ability TAUNT = new Ability(
            "bul_taunt", "T", 0xFF80B8FF, 18, 10, Resource.FURY, false,
            CombatEngine::performTaunt, null,
            talentIcon(WarriorTalent.BUL_TAUNT));

    /** Bul Shield Bash. */
    public static final Ability BASH = new Ability(
            "bul_bash", "B", 0xFF80D8FF, 14, 8, Resource.FURY, false,
            CombatEngine::performShieldBash, null,
            talentIcon(WarriorTalent.BUL_BASH));

    /** Bul Shield Charge; costs stamina. */
    public static final Ability CHARGE = new Ability(
            "bul_charge", "H", 0xFF78C0FF, 22, 14, Resource.STAMINA, false,
            CombatEngine::performShieldCharge, null,
            talentIcon(WarriorTalent.BUL_CHARGE));

    /** Jug Ground Stomp. */
    public static final Ability STOMP = new Ability(
            "jug_stomp", "S", 0xFF90D8A8, 20, 16, Resource.FURY, false,
            CombatEngine::performStomp, null,
            talentIcon(WarriorTalent.JUG_STOMP));

    /** Dis Whirlwind — channeled; {@link CombatEngine#tickWhirlwind} runs while held. */
    public static final Ability WHIRL = new Ability(
            "dis_whirl", "W", 0xFFC080FF, 18, 12, Resource.FURY, true,
            player -> {
            },
            CombatEngine::tickWhirlwind,
            talentIcon(WarriorTalent.DIS_WHIRL));

    /** Arms Execution. */
    public static final Ability EXECUTION = new Ability(
            "arms_execution", "X", 0xFFFF8080, 20, 16, Resource.FURY, false,
            CombatEngine::performExecution, null,
            talentIcon(WarriorTalent.ARMS_EXECUTION));

    // --------------------------------------------------------------- Focus casts

    /** Dashes forward along the look direction and turns briefly invisible. */
    public static final Ability SHADOW_STEP = new Ability(
            "shadow_step", "S", 0xFF8060B8, 16, 18, Resource.FOCUS, false,
            Ability::shadowStep, null,
            icon("shadow_step"));

    /** Damages the closest enemy in front of the caster. */
    public static final Ability CHARGED_SHOT = new Ability(
            "charged_shot", "C", 0xFF70B870, 18, 16, Resource.FOCUS, false,
            player -> damageInSight(player, 10.0F, 18.0, false), null,
            icon("charged_shot"));

    /** Blinds every entity close by. */
    public static final Ability SMOKE_BOMB = new Ability(
            "smoke_bomb", "B", 0xFF889090, 24, 20, Resource.FOCUS, false,
            Ability::smokeBomb, null,
            icon("smoke_bomb"));

    /** Lunges forward and hits every living entity close by. */
    public static final Ability DODGE_ATTACK = new Ability(
            "dodge_attack", "D", 0xFF60C090, 12, 14, Resource.FOCUS, false,
            Ability::dodgeAttack, null,
            icon("dodge_attack"));

    // ---------------------------------------------------------------- Mana casts

    /** A quick bolt of fire at the nearest enemy in the caster's reach. */
    public static final Ability FIREBOLT = new Ability(
            "firebolt", "F", 0xFFFF7028, 10, 12, Resource.MANA, false,
            player -> damageInSight(player, 8.0F, 20.0, false), null,
            icon("firebolt"));

    /** Chilling bolt that slows the target. */
    public static final Ability ICE_BOLT = new Ability(
            "ice_bolt", "I", 0xFF70C8FF, 12, 12, Resource.MANA, false,
            player -> damageInSight(player, 5.0F, 16.0, true), null,
            icon("ice_bolt"));

    /** Heavy single-target strike at the nearest enemy in front. */
    public static final Ability LIGHTNING_BOLT = new Ability(
            "lightning_bolt", "L", 0xFFB0B8FF, 14, 15, Resource.MANA, false,
            player -> damageInSight(player, 12.0F, 24.0, false), null,
            icon("lightning_bolt"));

    /** Grants damage resistance for a few seconds. */
    public static final Ability MANA_SHIELD = new Ability(
            "mana_shield", "M", 0xFF6090E8, 30, 24, Resource.MANA, false,
            player -> player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 1, false, true, true)), null,
            icon("mana_shield"));

    // --------------------------------------------------------------- Faith casts

    /** A holy bolt against the nearest enemy in front. */
    public static final Ability HOLY_BOLT = new Ability(
            "holy_bolt", "H", 0xFFFFE090, 10, 12, Resource.FAITH, false,
            player -> damageInSight(player, 9.0F, 18.0, false), null,
            icon("holy_bolt"));

    /** Restores a slice of health. */
    public static final Ability HEAL = new Ability(
            "heal", "H", 0xFFFFF0A0, 18, 20, Resource.FAITH, false,
            player -> player.heal(10.0F), null,
            icon("heal"));

    /** A temporary absorption barrier. */
    public static final Ability BARRIER = new Ability(
            "barrier", "B", 0xFFFFD060, 26, 22, Resource.FAITH, false,
            player -> player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 160, 1, false, true, true)), null,
            icon("barrier"));

    /** Hammer strike (implemented in CombatEngine). */
    public static final Ability HAMMER_STRIKE = new Ability(
            "hammer_strike", "M", 0xFFFFC060, 14, 15, Resource.FAITH, false,
            CombatEngine::performHammerStrike, null,
            icon("hammer_strike"));

    // --------------------------------------------------------------- player dispatch

    /** An empty quickbar loadout of {@link #SLOTS} entries. */
    public static Ability[] loadoutFor() {
        // Every entry starts as null, and a null entry means an empty slot.
        return new Ability[SLOTS];
    }

    public static Ability[] loadoutFor(com.norlevan.progress.PlayerProgress progress) {
        // Without progress data the result is an all-empty quickbar rather than an exception.
        if (progress == null) {
            return loadoutFor();
        }
        return loadoutFor(progress.talentBar(), progress.talents);
    }

    /**
     * Builds the quickbar: entries placed on the talent bar keep their slot, then learned active
     * warrior talents and other learned abilities fill the remaining open slots in order.
     */
    public static Ability[] loadoutFor(List<String> talentBar, Set<String> learnedTalents) {
        Ability[] loadout = loadoutFor();
        // Null inputs are treated as empty, so the loops below never need their own null checks.
        List<String> bar = talentBar == null ? List.of() : talentBar;
        Set<String> talents = learnedTalents == null ? Set.of() : learnedTalents;
        Set<String> assigned = new LinkedHashSet<>();
        // Only the first SLOTS entries of the bar count. An entry is placed at its own index, so
        // bar ["", x] leaves slot 0 empty and puts x's ability, if it has one, in slot 1.
        for (int i = 0; i < Math.min(SLOTS, bar.size()); i++) {
            String talentId = bar.get(i);
            if (talentId == null || talentId.isBlank()) {
                continue;
            }
            Ability ability = fromTalentId(talentId);
            // A bar id with no ability leaves its slot null, so the fill loops below may use it.
            if (ability != null) {
                loadout[i] = ability;
                assigned.add(ability.id());
            }
        }

        // The stream keeps enum declaration order, so auto-filled warrior actives follow
        // WarriorTalent's order rather than the order they were learned.
        List<WarriorTalent> autoFill = WarriorTalent.values().length == 0 ? List.of()
                : Arrays.stream(WarriorTalent.values())
                .filter(WarriorTalent::isActive)
                .filter(t -> talents.contains(t.id()))
                .toList();
        // One cursor is shared by both fill loops. It only moves forward, so the second loop
        // continues from the first open slot the first loop left.
        int next = 0;
        for (WarriorTalent talent : autoFill) {
            if (assigned.contains(talent.id())) {
                continue;
            }
            // Occupied slots are skipped. For example, with slots 0 and 2 taken from the bar, the
            // first auto-filled ability lands in 1 and the next in 3.
            while (next < SLOTS && loadout[next] != null) {
                next++;
            }
            // Once the bar is full, any talents still waiting are dropped from the loadout.
            if (next >= SLOTS) {
                break;
            }
            Ability fromTalent = fromTalentId(talent.id());
            // A talent is marked assigned only when it really produced an ability.
            if (fromTalent != null) {
                loadout[next] = fromTalent;
                assigned.add(talent.id());
            }
        }

        // This pass walks the learned set in its own iteration order. Ids that map to nothing, and
        // abilities already placed (checked by ability id), are skipped.
        for (String learned : talents) {
            Ability ability = fromTalentId(learned);
            if (ability == null || assigned.contains(ability.id())) {
                continue;
            }
            while (next < SLOTS && loadout[next] != null) {
                next++;
            }
            if (next >= SLOTS) {
                break;
            }
            loadout[next] = ability;
            assigned.add(ability.id());
        }
        return loadout;
    }

    /** Maps a talent id to its ability, or {@code null} if it has none. */
    public static Ability fromTalentId(String talentId) {
        // A null or blank id never maps to an ability.
        if (talentId == null || talentId.isBlank()) {
            return null;
        }
        WarriorTalent talent = WarriorTalent.byId(talentId);
        // Lowercasing with Locale.ROOT keeps the suffix tests independent of the default locale's
        // casing rules.
        String key = talentId.toLowerCase(Locale.ROOT);

        // byId found no warrior talent, so the remaining cases are the non-warrior casts.
        if (talent == null) {
            // Ids outside the warrior talent tree are matched by suffix.
            if (key.endsWith("shadow_step")) return SHADOW_STEP;
            // Checks run top to bottom and the first matching suffix wins. For example,
            // "mage_firebolt" returns FIREBOLT, and any id ending in "heal" returns HEAL.
            if (key.endsWith("charged_shot")) return CHARGED_SHOT;
            if (key.endsWith("smoke_bomb")) return SMOKE_BOMB;
            if (key.endsWith("dodge_attack")) return DODGE_ATTACK;
            if (key.endsWith("firebolt")) return FIREBOLT;
            if (key.endsWith("ice_bolt")) return ICE_BOLT;
            if (key.endsWith("lightning_bolt")) return LIGHTNING_BOLT;
            if (key.endsWith("mana_shield")) return MANA_SHIELD;
            if (key.endsWith("holy_bolt")) return HOLY_BOLT;
            if (key.endsWith("heal")) return HEAL;
            if (key.endsWith("barrier")) return BARRIER;
            if (key.endsWith("hammer_strike")) return HAMMER_STRIKE;
            return null;
        }

        // Passive talents have no ability, even though they are in the tree.
        if (!talent.isActive()) {
            return null;
        }

        // The default branch covers active talents that have no ability constant, which leaves
        // them off the quickbar.
        return switch (talent) {
            case ARMS_CLEAVE -> CLEAVE;
            case ARMS_CRUSH -> CRUSH;
            case ARMS_EXECUTION -> EXECUTION;
            case BUL_TAUNT -> TAUNT;
            case BUL_BASH -> BASH;
            case BUL_CHARGE -> CHARGE;
            case JUG_STOMP -> STOMP;
            case DIS_WHIRL -> WHIRL;
            default -> null;
        };
    }

    private static void shadowStep(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // Only the horizontal look components are scaled by 1.1, and the vertical speed is fixed
        // at 0.12, so looking down or up does not change the lift.
        player.setDeltaMovement(look.x * 1.1, 0.12, look.z * 1.1);
        // Invisibility lasts 30 ticks (1.5 seconds) at amplifier 0; the flags hide the particles
        // but keep the HUD icon.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 30, 0, false, false, true));
    }

    private static void smokeBomb(ServerPlayer player) {
        // The caster's box grows 4 blocks on every side, and every living entity inside except the
        // caster is blinded for 60 ticks (3 seconds).
        for (LivingEntity target : player.serverLevel().getEntitiesOfClass(
                LivingEntity.class, player.getBoundingBox().inflate(4.0), e -> e != player)) {
            target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, true, true));
        }
    }

    private static void dodgeAttack(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // This lunge is weaker than shadowStep: 0.8 times the look direction and 0.1 upward.
        player.setDeltaMovement(look.x * 0.8, 0.1, look.z * 0.8);
        // Targets are taken from within 2.5 blocks of the caster's box, which was computed before
        // the new velocity moves the caster. Dead entities and the caster are excluded.
        for (LivingEntity target : player.serverLevel().getEntitiesOfClass(
                LivingEntity.class, player.getBoundingBox().inflate(2.5),
                e -> e != player && e.isAlive())) {
            // The hit counts as a player attack for 5 damage on each target.
            target.hurt(player.damageSources().playerAttack(player), 5.0F);
        }
    }

    /** Damages the nearest living entity the caster is looking towards, within the given reach. */
    private static void damageInSight(ServerPlayer player, float amount, double reach, boolean slow) {
        // Targeting is box-based, not a ray. The nearest entity anywhere in the box is hit, even
        // one standing slightly off the line of sight.
        Vec3 look = player.getLookAngle();
        // expandTowards stretches the box along the look vector scaled by the reach, and inflate
        // widens it 1.5 blocks on every side. For FIREBOLT, the box runs 20 blocks ahead and is
        // about 3 blocks wider than the caster.
        AABB box = player.getBoundingBox().expandTowards(look.scale(reach)).inflate(1.5);
        // Squared distance is enough to pick the closest entity, so no square root is needed. With
        // no candidates the result is null.
        LivingEntity target = player.serverLevel().getEntitiesOfClass(
                        LivingEntity.class, box, e -> e != player && e.isAlive())
                .stream()
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(player)))
                .orElse(null);
        // With nothing in reach, the cast does nothing here.
        if (target == null) return;
        // The damage is indirect magic with the player as both the direct and the causing entity,
        // so the kill is credited to the caster.
        target.hurt(player.damageSources().indirectMagic(player, player), amount);
        if (slow) {
            // Slowness lasts 60 ticks (3 seconds) at amplifier 1, which is level II.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1, false, true, true));
        }
    }
}

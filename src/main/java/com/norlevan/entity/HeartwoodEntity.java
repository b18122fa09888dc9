/*
 * Defines a boss mob that carries a mace and picks among three named attacks from a fixed kit. It
 * resolves each of those attacks itself and hands any other attack to the base class. On the
 * server, aiStep keeps a per-entity boss bar in step with health and sets a one-way enrage flag
 * that scales the windup multiplier; the tracking callbacks add and remove the bar's viewers. On
 * death it snapshots those viewers and raises the overworld's highest-defeated tier to 4. It then
 * opens a victory portal, reveals the Frozen Bastion site to the world and to each viewer, and
 * hands each viewer a key and a victory payload before emptying the bar.
 */
package com.norlevan.entity;

import com.norlevan.dungeon.DungeonCampaignService;
import com.norlevan.net.DungeonVictoryPayload;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animation.RawAnimation;

/**
 * The Heartwood — a slow, heavy bruiser of sap and wood.
 *
 * <p>It fights with telegraphed attacks and poise, enrages at low health, and
 * shows a shared boss bar. Its death raises the server-wide dungeon tier and
 * reveals the Frozen Bastion.
 */
public class HeartwoodEntity extends BattleMobEntity {

    /**
     * Shared by every Heartwood. The names here are the strings that resolveAttack and
     * attackAnimId switch on, so renaming an entry without updating both sends that attack to the
     * base class behavior and the lash animation.
     */
    private static final List<AttackDef> KIT = List.of(
            new AttackDef("lash", 14, true, 7f, 28, 4.0f),
            new AttackDef("spores", 18, false, 8.5f, 46, 6.0f),
            new AttackDef("stomp", 24, false, 11f, 66, 5.2f)
    );

    /**
     * One bar per boss, green with six notches. Players join and leave it through the tracking
     * callbacks below, and it is emptied on death.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.literal("Heartwood"), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_6);
    /**
     * Set the first time health drops below 35% and never reset, so the enrage effects fire once
     * per entity instance.
     */
    private boolean enraged = false;

    public HeartwoodEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // The mace is worn gear only; a zero drop chance keeps it from dropping on death.
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MACE));
        setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // 180 health, full knockback resistance and a 1.7 scale make it a large target that
        // knockback cannot move.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 180.0)
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 42.0)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.SCALE, 1.7);
    }

    @Override protected List<AttackDef> attackKit() { return KIT; }
    @Override protected float maxPoise() { return 120f; }
    @Override protected float eliteChance() { return 0f; }

    @Override
    protected float windupMultiplier() {
        // Once enraged, the base multiplier is scaled by 0.72, so a base of 1.0 becomes 0.72.
        // Before enrage the base value passes through unchanged.
        return super.windupMultiplier() * (enraged ? 0.72f : 1f);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Boss bar and enrage logic run only on the server copy of the entity.
        if (level().isClientSide) return;
        // Progress is a 0 to 1 fraction; for example, 90 of 180 health shows a half-full bar.
        bossBar.setProgress(getHealth() / getMaxHealth());
        // The threshold is 35% of max health, which is 63 of 180. The enraged check makes the name
        // change, sound and particles happen only on the first tick below it.
        if (!enraged && getHealth() < getMaxHealth() * 0.35f) {
            enraged = true;
            bossBar.setName(Component.literal("§2Heartwood §a— AWAKENED"));
            // A null player argument plays the sound to every nearby player.
            level().playSound(null, blockPosition(), SoundEvents.IRON_GOLEM_DAMAGE, SoundSource.HOSTILE, 1.3f, 0.7f);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + getBbHeight(), getZ(), 20, 0.9, 0.8, 0.9, 0.08);
            }
        }
    }

    // ---- attack behaviors ----

    @Override
    protected void resolveAttack() {
        // currentAttack is the attack chosen for this swing. With none chosen, the base behavior
        // runs unchanged.
        AttackDef def = currentAttack;
        if (def == null) { super.resolveAttack(); return; }
        if ("lash".equals(def.name())) {
            // Root lash — slows on hit.
            swing(InteractionHand.MAIN_HAND, true);
            level().playSound(null, blockPosition(), SoundEvents.WOOD_HIT, SoundSource.HOSTILE, 1.0f, 0.85f);
            // getEntitiesOfClass searches an inflated box, which is a cube. The distance check
            // then keeps only players whose distance to the boss is within range; the spores and
            // stomp loops filter the same way.
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(def.range()))) {
                if (p.distanceTo(this) <= def.range()) {
                    p.hurt(damageSources().mobAttack(this), def.damage());
                    p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0));
                }
            }
            // Each handled branch ends by passing the finished attack back to the base class
            // through finishAttack.
            finishAttack(def);
        } else if ("spores".equals(def.name())) {
            // Spore burst — damage plus three Blighted Stalkers spawned around it.
            if (level() instanceof ServerLevel sl) {
                // Particles and spawns need a ServerLevel and sit inside this check, but the
                // damage loop below runs in any case.
                sl.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, getX(), getY() + 1.5, getZ(), 48, 2.0, 0.8, 2.0, 0.04);
                for (int i = 0; i < 3; i++) {
                    // create can return null, so a failed spawn simply leaves fewer than three
                    // stalkers.
                    BlightedStalkerEntity spawn = ModEntities.BLIGHTED_STALKER.get().create(sl);
                    if (spawn != null) {
                        // Angles of 0, 120 and 240 degrees on a radius of 3 place the stalkers at
                        // offsets (3, 0), (-1.5, 2.6) and (-1.5, -2.6) from the boss, at its own
                        // height.
                        double a = (Math.PI * 2 / 3) * i;
                        spawn.moveTo(getX() + Math.cos(a) * 3.0, getY(), getZ() + Math.sin(a) * 3.0, random.nextFloat() * 360f, 0f);
                        // Marked persistent so the summoned stalkers are not despawned by
                        // distance.
                        spawn.setPersistenceRequired();
                        sl.addFreshEntity(spawn);
                    }
                }
            }
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(def.range()))) {
                if (p.distanceTo(this) <= def.range()) p.hurt(damageSources().mobAttack(this), def.damage());
            }
            finishAttack(def);
        } else if ("stomp".equals(def.name())) {
            // Heavy stomp — big AoE with distance falloff and knockback.
            swing(InteractionHand.MAIN_HAND, true);
            level().playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.2f, 0.8f);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, getX(), getY() + 0.1, getZ(), 24, 1.8, 0.2, 1.8, 0.02);
                sl.sendParticles(ParticleTypes.ITEM_SLIME, getX(), getY() + 0.3, getZ(), 18, 1.2, 0.2, 1.2, 0.02);
            }
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(def.range()))) {
                double d = p.distanceTo(this);
                if (d <= def.range()) {
                    // Damage falls linearly from full at the boss to 60% at the edge of range. A
                    // player at half range takes 1 - 0.5 × 0.4 = 80%.
                    float falloff = 1.0f - (float)(d / def.range()) * 0.4f;
                    p.hurt(damageSources().mobAttack(this), def.damage() * falloff);
                    // Horizontal unit vector from the boss toward the player. Zeroing y keeps the
                    // shove flat before the fixed 0.55 lift is added.
                    Vec3 push = p.position().subtract(position()).multiply(1, 0, 1).normalize();
                    p.push(push.x * 1.0, 0.55, push.z * 1.0);
                    // Player motion is controlled by the client, so the new velocity is sent to
                    // that player's connection so the knockback appears.
                    if (p instanceof ServerPlayer sp) sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                }
            }
            finishAttack(def);
        } else {
            // Names outside the kit fall back to the base class.
            super.resolveAttack();
        }
    }

    // ---- boss bar + animation ----

    @Override
    public void startSeenByPlayer(ServerPlayer p) { super.startSeenByPlayer(p); bossBar.addPlayer(p); }

    /**
     * Bar viewers follow entity tracking: a player gains the bar when they start tracking the boss
     * and loses it when they stop.
     */
    @Override
    public void stopSeenByPlayer(ServerPlayer p) { super.stopSeenByPlayer(p); bossBar.removePlayer(p); }

    @Override protected RawAnimation idleAnimation() { return RawAnimation.begin().thenLoop("animation.heartwood.idle"); }
    @Override protected RawAnimation walkAnimation() { return RawAnimation.begin().thenLoop("animation.heartwood.walk"); }

    @Override
    protected RawAnimation attackAnimation(int attackId) {
        // Ids come from attackAnimId: 2 is spores, 3 is stomp, and anything else, including 1,
        // plays the lash clip.
        return switch (attackId) {
            case 2 -> RawAnimation.begin().thenPlay("animation.heartwood.attack_spores");
            case 3 -> RawAnimation.begin().thenPlay("animation.heartwood.attack_stomp");
            default -> RawAnimation.begin().thenPlay("animation.heartwood.attack_lash");
        };
    }

    @Override
    protected int attackAnimId(AttackDef def) {
        // The inverse of attackAnimation; unknown names map to 1 and share the lash clip.
        return switch (def.name()) { case "spores" -> 2; case "stomp" -> 3; default -> 1; };
    }

    // ---- defeat: unlock dungeon tier + reveal Bastion ----

    @Override
    public void die(DamageSource source) {
        // Boss-bar viewers are captured before super.die() runs.
        List<ServerPlayer> recipients = java.util.List.copyOf(bossBar.getPlayers());
        super.die(source);
        // Rewards and world changes happen only on the server; the bar is emptied on both sides
        // after this block.
        if (!level().isClientSide) {
            unlockDungeonTier();
            ServerLevel sl = (ServerLevel) level();
            com.norlevan.dungeon.DungeonManager.openVictoryPortal(sl, blockPosition());
            // The next site is chosen and revealed in the overworld, whatever dimension the boss
            // died in.
            ServerLevel overworld = sl.getServer().overworld();
            BlockPos bastionPos = DungeonCampaignService.chooseDungeonSite(overworld, "frozen_bastion");
            DungeonCampaignService.revealNextDungeon(overworld, "frozen_bastion", "Frozen Bastion", bastionPos);
            // Iterates the snapshot taken before super.die, so rewards go to the players who were
            // viewing the bar at death.
            for (ServerPlayer sp : recipients) {
                DungeonCampaignService.revealToPlayer(sp, "frozen_bastion", "Frozen Bastion", bastionPos);
                ItemStack key = com.norlevan.dungeon.DungeonKeys.create("frozen_bastion", "Frozen Bastion Key");
                // If the inventory cannot take the key, the key is dropped into the world from the
                // player instead.
                if (!sp.getInventory().add(key)) sp.drop(key, false);
                // The victory payload names the boss, the reveal line and the key as its reward
                // list.
                PacketDistributor.sendToPlayer(sp, new DungeonVictoryPayload(
                        "Heartwood",
                        "The Frozen Bastion is revealed.",
                        List.of("Frozen Bastion Key")
                ));
            }
            // The chat line goes out in a second pass, after every viewer already has the reveal,
            // key and payload. The false argument puts it in chat rather than the action bar.
            for (ServerPlayer sp : recipients) {
                sp.displayClientMessage(Component.literal("§aHeartwood falls! §7The Weald is quiet again."), false);
            }
        }
        bossBar.removeAllPlayers();
    }

    /** Bump the server-wide highest-defeated dungeon tier (never regresses). */
    private void unlockDungeonTier() {
        // Reaching the overworld needs a server, which only a ServerLevel provides.
        if (!(level() instanceof ServerLevel sl)) return;
        ServerLevel overworld = sl.getServer().overworld();
        // The tier is stored on the overworld, so it is shared across dimensions. A current tier
        // of 2 becomes 4; a tier of 5 stays 5.
        int cur = overworld.getData(ModAttachments.HIGHEST_DUNGEON_DEFEATED);
        if (cur >= 4) return;
        overworld.setData(ModAttachments.HIGHEST_DUNGEON_DEFEATED, 4);
    }
}

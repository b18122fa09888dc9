/*
 * Runs a three-attack orc boss that shows a boss bar and enters an enraged phase below 40% health.
 * Each server tick, aiStep updates the bar and checks the enrage threshold, and windupMultiplier
 * reads the same enraged flag to speed up later attacks. resolveAttack picks the effect by the
 * current attack's name: the war cry also spawns two goblin minions. On death, die snapshots the
 * boss-bar audience and then raises the overworld dungeon tier, opens the victory portal, gives
 * each viewer a key, reveals the next dungeon and sends victory messages.
 */
package com.norlevan.entity;

import com.norlevan.dungeon.DungeonCampaignService;
import com.norlevan.dungeon.DungeonKeys;
import com.norlevan.dungeon.DungeonManager;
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
 * Warchief Grakk — orc warlord on a 3-move kit (cleave, charge, war cry)
 * with a boss bar and a power phase below 40% HP that shortens his windups.
 * His death hands out a {@code blighted_weald} dungeon key, opens the victory
 * portal, reveals the next dungeon and pushes the dungeon-tier progress forward.
 */
public final class WarchiefGrakkEntity extends BattleMobEntity {
    /**
     * resolveAttack and attackAnimId match these entries by their name strings, so renaming one
     * sends it to the base handling and the hammer animation.
     */
    private static final List<BattleMobEntity.AttackDef> KIT = List.of(
            new BattleMobEntity.AttackDef("cleave", 12, true, 9.0f, 24, 4.0f),
            new BattleMobEntity.AttackDef("charge", 16, false, 14.0f, 40, 7.0f),  // rush + knockback
            new BattleMobEntity.AttackDef("war_cry", 14, false, 8.0f, 52, 10.5f)); // AoE + summons

    /**
     * Who sees this bar is driven by entity tracking through startSeenByPlayer and
     * stopSeenByPlayer, and die reads that audience to decide who gets rewards.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(Component.literal("Warchief Grakk"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_6);
    /**
     * Set once and never cleared, so the enrage effects fire a single time per entity instance.
     */
    private boolean enraged = false;

    public WarchiefGrakkEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // The offhand shield and mainhand stick are visual only, and their zero drop chances keep
        // them out of the death loot.
        this.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        this.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        this.setDropChance(EquipmentSlot.OFFHAND, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 180.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 44.0)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.SCALE, 1.6);
    }

    @Override protected List<BattleMobEntity.AttackDef> attackKit() { return KIT; }
    @Override protected float maxPoise() { return 125.0f; }
    @Override protected float eliteChance() { return 0.0f; }
    /**
     * Scales the inherited factor rather than replacing it, so with a base of 1.0 the enraged
     * factor is 0.74, about a quarter shorter.
     */
    @Override protected float windupMultiplier() { return super.windupMultiplier() * (enraged ? 0.74f : 1.0f); }

    @Override
    public void aiStep() {
        super.aiStep();
        // The boss bar and enrage are server state, so client copies stop after the base tick.
        if (this.level().isClientSide) return;
        bossBar.setProgress(this.getHealth() / this.getMaxHealth());
        // With the 180 max health from createAttributes, enrage triggers once health drops
        // strictly below 72.
        if (!enraged && this.getHealth() < this.getMaxHealth() * 0.40f) {
            enraged = true;
            bossBar.setName(Component.literal("§4Warchief Grakk §c— WARCRY"));
            level().playSound(null, blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.4f, 0.8f);
            if (level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                    getX(), getY() + this.getBbHeight(), getZ(), 24, 0.7, 0.7, 0.7, 0.05);
        }
    }

    // ── attack flavours ─────────────────────────────────────────────────────

    @Override
    protected void resolveAttack() {
        BattleMobEntity.AttackDef atk = currentAttack;
        // If no attack is active, the base class handles the hit.
        if (atk == null) { super.resolveAttack(); return; }
        if ("war_cry".equals(atk.name())) {
            this.swing(InteractionHand.MAIN_HAND, true);
            level().playSound(null, blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.HOSTILE, 1.0f, 0.6f);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.SMOKE, getX(), getY() + 0.4, getZ(), 18, 1.3, 0.2, 1.3, 0.02);
                spawnSummons(sl);
            }
            // The box query returns a cube around the boss, and the distance check trims it to
            // players within the attack's range.
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(atk.range()))) {
                double d = p.distanceTo(this);
                if (d > atk.range()) continue;
                p.hurt(this.damageSources().mobAttack(this), atk.damage());
            }
            // Each named branch calls finishAttack itself and returns, so the base resolveAttack
            // never runs for these three.
            finishAttack(atk);
            return;
        }
        if ("charge".equals(atk.name())) {
            this.swing(InteractionHand.MAIN_HAND, true);
            level().playSound(null, blockPosition(), SoundEvents.HORSE_GALLOP, SoundSource.HOSTILE, 1.0f, 0.7f);
            if (level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.CLOUD,
                    getX(), getY() + 0.1, getZ(), 16, 1.2, 0.1, 1.2, 0.02);
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(atk.range()))) {
                double d = p.distanceTo(this);
                if (d > atk.range()) continue;
                // Damage falls off linearly with distance, down to 65% at the edge: a player at
                // half range takes 1 - 0.5 × 0.35 = 0.825 of the damage.
                float mult = 1.0f - (float) (d / atk.range()) * 0.35f;
                p.hurt(this.damageSources().mobAttack(this), atk.damage() * mult);
                // Only the horizontal direction is used, so the knockback is always a flat shove
                // plus a fixed 0.45 upward lift.
                Vec3 dir = p.position().subtract(this.position()).multiply(1, 0, 1).normalize();
                p.push(dir.x * 1.4, 0.45, dir.z * 1.4);
                // The server-side push alone does not move a player on their own client, so the
                // motion packet sends the new velocity.
                if (p instanceof ServerPlayer sp) sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
            }
            finishAttack(atk);
            return;
        }
        if ("cleave".equals(atk.name())) {
            this.swing(InteractionHand.MAIN_HAND, true);
            level().playSound(null, blockPosition(), SoundEvents.AXE_SCRAPE, SoundSource.HOSTILE, 1.0f, 0.8f);
            if (level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.CRIT,
                    getX(), getY() + 1.2, getZ(), 10, 0.8, 0.3, 0.8, 0.0);
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(atk.range()))) {
                double d = p.distanceTo(this);
                if (d > atk.range()) continue;
                p.hurt(this.damageSources().mobAttack(this), atk.damage());
            }
            finishAttack(atk);
            return;
        }
        super.resolveAttack();  // unknown attack — fall back to the base handling
    }

    // ── boss-bar registration ───────────────────────────────────────────────

    @Override
    public void startSeenByPlayer(ServerPlayer p) { super.startSeenByPlayer(p); bossBar.addPlayer(p); }

    @Override
    public void stopSeenByPlayer(ServerPlayer p)  { super.stopSeenByPlayer(p);  bossBar.removePlayer(p); }

    // ── animations ──────────────────────────────────────────────────────────

    @Override protected RawAnimation idleAnimation() { return RawAnimation.begin().thenLoop("animation.foreman.idle"); }
    @Override protected RawAnimation walkAnimation() { return RawAnimation.begin().thenLoop("animation.foreman.walk"); }
    @Override protected RawAnimation attackAnimation(int attackId) {
        return attackId == 2
                ? RawAnimation.begin().thenPlay("animation.foreman.attack_slam")
                : RawAnimation.begin().thenPlay("animation.foreman.attack_hammer");
    }
    /**
     * Charge maps to id 2, which attackAnimation plays as the slam, and every other attack plays
     * the hammer.
     */
    @Override protected int attackAnimId(AttackDef atk) { return "charge".equals(atk.name()) ? 2 : 1; }

    // ── death ───────────────────────────────────────────────────────────────

    @Override
    public void die(DamageSource source) {
        // Copies the audience before anything else runs, because the bar is emptied at the end and
        // tracking changes during death could shrink the live set.
        List<ServerPlayer> bossPlayers = List.copyOf(bossBar.getPlayers());
        super.die(source);
        if (!level().isClientSide) {
            unlockDungeonTier();
            // The cast holds because the client-side case was ruled out just above.
            DungeonManager.openVictoryPortal((ServerLevel) level(), blockPosition());
            grantDungeonKey(bossPlayers);
            ServerLevel overworld = level() instanceof ServerLevel sl ? sl.getServer().overworld() : null;
            if (overworld != null) {
                // The site is chosen once and shared, so the world reveal and every player's
                // reveal point to the same location.
                BlockPos site = DungeonCampaignService.chooseDungeonSite(overworld, "blighted_weald");
                DungeonCampaignService.revealNextDungeon(overworld, "blighted_weald", "Blighted Weald", site);
                for (ServerPlayer p : bossPlayers) {
                    DungeonCampaignService.revealToPlayer(p, "blighted_weald", "Blighted Weald", site);
                    PacketDistributor.sendToPlayer(p, new DungeonVictoryPayload(
                            "Warchief Grakk", "The next dungeon location is revealed.",
                            List.of("Blighted Weald Key", "Use it at the revealed gate")));
                }
            }
            // The fall message goes to every viewer even if the overworld lookup failed, while the
            // key reveal and victory screen need the overworld.
            for (ServerPlayer p : bossPlayers)
                p.displayClientMessage(Component.literal("§cWarchief Grakk falls! §7The fortress breaks apart..."), false);
        }
        // Runs on both sides and after the rewards, so no one keeps a stale bar for a dead boss.
        bossBar.removeAllPlayers();
    }

    /**
     * The two minions spawn two blocks off opposite diagonals, and are marked persistent so they
     * don't despawn while far from players.
     */
    private void spawnSummons(ServerLevel sl) {
        GoblinRaiderEntity raider = ModEntities.GOBLIN_RAIDER.get().create(sl);
        if (raider != null) {
            raider.moveTo(getX() + 2, getY(), getZ() + 2, 0, 0);
            raider.setPersistenceRequired();
            sl.addFreshEntity(raider);
        }
        GoblinBomberEntity bomber = ModEntities.GOBLIN_BOMBER.get().create(sl);
        if (bomber != null) {
            bomber.moveTo(getX() - 2, getY(), getZ() - 2, 0, 0);
            bomber.setPersistenceRequired();
            sl.addFreshEntity(bomber);
        }
    }

    private void grantDungeonKey(List<ServerPlayer> recipients) {
        for (ServerPlayer p : recipients) {
            // Builds a new stack per player, so a later drop or change to one key doesn't affect
            // the others.
            ItemStack key = DungeonKeys.create("blighted_weald", "Blighted Weald Key");
            // When the inventory has no room, the key is dropped at the player instead of being
            // lost.
            if (!p.getInventory().add(key)) p.drop(key, false);
            p.displayClientMessage(Component.literal("§5Received: §fBlighted Weald Key"), true);
        }
    }

    /** Raises the overworld's highest defeated dungeon tier to 3 if it is lower. */
    private void unlockDungeonTier() {
        if (!(level() instanceof ServerLevel sl)) return;
        ServerLevel ow = sl.getServer().overworld();
        int current = ow.getData(ModAttachments.HIGHEST_DUNGEON_DEFEATED);
        // The tier only ever rises: a saved 4 stays 4 and a 2 becomes 3.
        if (current >= 3) return;
        ow.setData(ModAttachments.HIGHEST_DUNGEON_DEFEATED, 3);
    }
}

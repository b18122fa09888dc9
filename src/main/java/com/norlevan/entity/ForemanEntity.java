/*
 * Defines a mace-wielding boss on top of the shared BattleMobEntity attack framework. A fixed
 * three-attack kit feeds the base class, which picks attacks and calls back into resolveAttack:
 * the slam is handled here as an area blast, and the hammer swings fall through to the default.
 * Each server tick refreshes a boss bar from health and sets a one-way enraged flag below 30%
 * health, which shortens windups through windupMultiplier. On death, the bar's viewer list, kept
 * in step by entity tracking, becomes the reward list for the tier unlock, victory portal, keys
 * and next-dungeon reveal.
 */
package com.norlevan.entity;

import com.norlevan.dungeon.DungeonCampaignService;
import com.norlevan.dungeon.DungeonKeys;
import com.norlevan.dungeon.DungeonManager;
import com.norlevan.hub.Vendors;
import com.norlevan.net.DungeonVictoryPayload;
import com.norlevan.registry.ModAttachments;

import java.util.ArrayList;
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
 * The Foreman — boss wielding a mace. He telegraphs his swings, has a wide
 * ground slam, and winds up faster once you whittle him below the enrage
 * threshold. Shows a boss bar.
 */
public class ForemanEntity extends BattleMobEntity {

    /**
     * Attack kit handed to the base class through attackKit; only the entry named slam gets custom
     * handling in resolveAttack and its own animation id, so renaming it changes both.
     */
    private static final List<BattleMobEntity.AttackDef> KIT = List.of(
            new BattleMobEntity.AttackDef("hammer_1", 14, true,  5f, 26, 3.4f),
            new BattleMobEntity.AttackDef("hammer_2", 10, true,  5f, 30, 3.4f),
            new BattleMobEntity.AttackDef("slam",     24, false, 8.5f, 65, 4.5f));

    /**
     * Boss bar shown to players currently tracking the entity; its player set is also read for
     * death rewards and tier-unlock messages, so it must still be populated while die runs those
     * steps.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.literal("The Foreman"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_6);
    /**
     * One-way flag: it is set once health falls below 30% and is never cleared here, so healing
     * back above the threshold keeps the faster windups.
     */
    private boolean enraged = false;

    public ForemanEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // The mace has zero drop chance, so killing the boss never yields the weapon.
        this.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MACE));
        this.setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    /**
     * Knockback resistance 1.0 is full resistance, and scale 1.5 makes the boss half again as
     * large as its base size.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.SCALE, 1.5);
    }

    @Override protected List<AttackDef> attackKit() { return KIT; }
    @Override protected float maxPoise()    { return 90f; }
    @Override protected float eliteChance() { return 0f; }

    /** Below the enrage threshold, every swing comes faster. */
    @Override protected float windupMultiplier() {
        // Scales the base windup multiplier by 0.7 once enraged, so a base of 1.0 becomes 0.7;
        // before enrage the base value passes through unchanged.
        return super.windupMultiplier() * (enraged ? 0.7f : 1f);
    }

    @Override
    public void onParried() { damagePoise(15); stagger(25); }

    @Override
    public void aiStep() {
        super.aiStep();
        // Boss bar and enrage state are driven only on the server; the client copy of the entity
        // skips them.
        if (level().isClientSide) return;
        // Progress is a 0 to 1 fraction, e.g. 45 health of 100 shows as 0.45.
        bossBar.setProgress(getHealth() / getMaxHealth());
        // Strict less-than against 30% of max: with 100 max health the flip happens below 30, and
        // the enraged check makes the rename, roar and particles happen only once.
        if (!enraged && getHealth() < getMaxHealth() * 0.3f) {
            enraged = true;
            bossBar.setName(Component.literal("§4The Foreman §c— ENRAGED"));
            level().playSound(null, blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5f, 0.7f);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.ANGRY_VILLAGER, getX(), getY() + getBbHeight(), getZ(), 20, 0.8, 0.8, 0.8, 0.1);
            }
        }
    }

    @Override
    protected void resolveAttack() {
        AttackDef atk = currentAttack;
        // Only the slam is resolved here; a null current attack or either hammer swing goes
        // through the base class's default resolution.
        if (atk == null || !atk.name().equals("slam")) { super.resolveAttack(); return; }

        // Ground slam — wide area: damages nearby players and shoves them back.
        swing(InteractionHand.MAIN_HAND, true);
        level().playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.0f, 0.8f);
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.2, getZ(), 6, 1.5, 0.2, 1.5, 0.0);
            sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, getX(), getY() + 0.1, getZ(), 20, 2.0, 0.1, 2.0, 0.01);
        }
        // The inflated box is a cube pre-filter; the distance check below trims it to a true
        // radius, so players in the box corners beyond range are skipped.
        for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(atk.range()))) {
            double dist = p.distanceTo(this);
            if (dist > atk.range()) continue;
            // Linear falloff from full damage at the centre to half at the edge, e.g. a player at
            // half the range takes 1 - 0.5 * 0.5 = 0.75 of the slam damage.
            float falloff = 1f - (float) (dist / atk.range()) * 0.5f; // farther players take less
            p.hurt(damageSources().mobAttack(this), atk.damage() * falloff);
            // Push away from the boss horizontally and send a motion packet so the client applies it.
            Vec3 push = p.position().subtract(position()).multiply(1, 0, 1).normalize();
            p.push(push.x * 1.2, 0.5, push.z * 1.2);
            if (p instanceof ServerPlayer sp) {
                sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
            }
        }
        // Hands the attack back to the base class once its effects are applied, since this branch
        // bypasses super.resolveAttack.
        finishAttack(atk);
    }

    /* ---- boss bar ---- */
    @Override
    public void startSeenByPlayer(ServerPlayer player) { super.startSeenByPlayer(player); bossBar.addPlayer(player); }

    /**
     * These tracking hooks keep the bar's viewers matched to players who can see the boss; a
     * player who leaves tracking range drops off the bar and, with it, off the death reward list.
     */
    @Override
    public void stopSeenByPlayer(ServerPlayer player) { super.stopSeenByPlayer(player); bossBar.removePlayer(player); }

    /* ---- GeckoLib animations ---- */
    private static final software.bernie.geckolib.animation.RawAnimation IDLE =
            software.bernie.geckolib.animation.RawAnimation.begin().thenLoop("animation.foreman.idle");
    private static final software.bernie.geckolib.animation.RawAnimation WALK =
            software.bernie.geckolib.animation.RawAnimation.begin().thenLoop("animation.foreman.walk");
    private static final software.bernie.geckolib.animation.RawAnimation ATTACK_HAMMER =
            software.bernie.geckolib.animation.RawAnimation.begin().thenPlay("animation.foreman.attack_hammer");
    private static final software.bernie.geckolib.animation.RawAnimation ATTACK_SLAM =
            software.bernie.geckolib.animation.RawAnimation.begin().thenPlay("animation.foreman.attack_slam");

    @Override protected software.bernie.geckolib.animation.RawAnimation idleAnimation() { return IDLE; }
    @Override protected software.bernie.geckolib.animation.RawAnimation walkAnimation() { return WALK; }
    /**
     * Must agree with attackAnimId: id 2 plays the slam clip and any other id the hammer clip, so
     * both hammer swings share one animation.
     */
    @Override protected software.bernie.geckolib.animation.RawAnimation attackAnimation(int id) {
        return id == 2 ? ATTACK_SLAM : ATTACK_HAMMER;
    }
    @Override protected int attackAnimId(AttackDef atk) {
        return "slam".equals(atk.name()) ? 2 : 1;
    }

    @Override
    public void die(DamageSource damageSource) {
        // Copied before super.die and before the bar is cleared at the end, so the list survives
        // removeAllPlayers; a killing server player not already watching the bar is added.
        List<ServerPlayer> recipients = new ArrayList<>(bossBar.getPlayers());
        if (damageSource.getEntity() instanceof ServerPlayer killer && !recipients.contains(killer)) {
            recipients.add(killer);
        }
        super.die(damageSource);
        if (!level().isClientSide) {
            // Runs before removeAllPlayers because unlockDungeonTier messages the players still on
            // the bar.
            unlockDungeonTier();
            DungeonManager.openVictoryPortal((ServerLevel) level(), blockPosition());
            grantDungeonKey(recipients);
            ServerLevel overworld = ((ServerLevel) level()).getServer().overworld();
            // The next site is chosen in the overworld whichever level the boss died in, then
            // revealed globally and again to each recipient along with a victory payload.
            BlockPos nextSite = DungeonCampaignService.chooseDungeonSite(overworld, "sunken_crypt");
            DungeonCampaignService.revealNextDungeon(overworld, "sunken_crypt", "Sunken Crypt", nextSite);
            for (ServerPlayer rewardPlayer : recipients) {
                DungeonCampaignService.revealToPlayer(rewardPlayer, "sunken_crypt", "Sunken Crypt", nextSite);
                PacketDistributor.sendToPlayer(rewardPlayer, new DungeonVictoryPayload(
                        "The Foreman",
                        "The next dungeon location is revealed.",
                        List.of("Sunken Crypt Key", "Use it at the revealed gate")));
            }
            for (ServerPlayer p : recipients) {
                p.displayClientMessage(Component.literal("§6The Foreman falls! §7The mine grows quiet..."), false);
            }
        }
        // Cleared last, after every step that reads the bar's players.
        bossBar.removeAllPlayers();
    }

    /**
     * Each recipient gets a freshly created key; when the inventory cannot take it, the stack is
     * dropped at the player rather than lost. The notice appears on the action bar.
     */
    private void grantDungeonKey(List<ServerPlayer> recipients) {
        for (ServerPlayer player : recipients) {
            ItemStack key = DungeonKeys.create("sunken_crypt", "Sunken Crypt Key");
            if (!player.getInventory().add(key)) {
                player.drop(key, false);
            }
            player.displayClientMessage(Component.literal("§5Received: §fSunken Crypt Key"), true);
        }
    }

    /**
     * Raises the overworld's highest-defeated tier to 1 only when it is below 1, so later kills
     * return before the vendor spawn and message.
     */
    private void unlockDungeonTier() {
        if (!(level() instanceof ServerLevel serverLevel)) return;
        ServerLevel overworld = serverLevel.getServer().overworld();
        int highest = overworld.getData(ModAttachments.HIGHEST_DUNGEON_DEFEATED);
        if (highest >= 1) return;
        overworld.setData(ModAttachments.HIGHEST_DUNGEON_DEFEATED, 1);

        BlockPos hubOrigin = overworld.getData(ModAttachments.HUB_ORIGIN);
        // A stored origin equal to BlockPos.ZERO skips the blacksmith spawn; otherwise it appears
        // at a fixed offset from the hub origin.
        if (!BlockPos.ZERO.equals(hubOrigin)) {
            Vendors.spawnMasterBlacksmith(overworld, hubOrigin.offset(-9, 1, -4), overworld.getRandom());
        }
        for (ServerPlayer player : bossBar.getPlayers()) {
            player.displayClientMessage(Component.literal("§5The Master Blacksmith has arrived. Advanced stock is now available."), false);
        }
    }
}

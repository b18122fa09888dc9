/*
 * Runs a crypt boss on the BattleMobEntity base. It supplies a three-attack kit and stats, and
 * overrides resolveAttack to script two of the attacks itself while leaving the rest to the base
 * class. A server boss bar follows the entity's trackers through startSeenByPlayer and
 * stopSeenByPlayer. aiStep keeps the bar's progress in step with health and flips a one-way
 * enraged flag that shortens windups. On death, the players still on the bar are snapshotted as
 * participants: after the tier is recorded and a victory portal opens, each gets the next
 * dungeon's key, its revealed location and a victory payload.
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
 * The Carrion Priest — crypt dungeon boss built on {@link BattleMobEntity}, with
 * its own attack kit, a boss bar and an enrage phase under 35% health.
 */
public final class CryptWardenEntity extends BattleMobEntity {

    /**
     * resolveAttack and attackAnimId look entries up by name, so renaming "siphon" or "grave_slam"
     * here silently sends that attack to the base behaviour and changes its animation.
     */
    private static final List<AttackDef> KIT = List.of(
        new AttackDef("hook", 12, true, 10.0f, 24, 5.0f),
        new AttackDef("siphon", 16, false, 12.0f, 34, 6.5f), // also summons an Ash Ghoul
        new AttackDef("grave_slam", 22, false, 14.0f, 58, 7.5f)
    );

    /**
     * The bar's viewer set doubles as the participant list read in die(), and players join and
     * leave it only through the tracking callbacks below.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
        Component.literal("The Carrion Priest"), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.NOTCHED_6);
    private boolean enraged = false;

    public CryptWardenEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.TRIDENT));
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0f);
    }

    /**
     * At 150 health and SCALE 1.55 the Priest is far tougher and larger than the wraith (20) or
     * miner (22). Knockback resistance 1.0 cancels knockback entirely.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 150.0).add(Attributes.MOVEMENT_SPEED, 0.24)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.FOLLOW_RANGE, 42.0)
            .add(Attributes.ATTACK_DAMAGE, 8.0).add(Attributes.SCALE, 1.55);
    }

    @Override protected List<AttackDef> attackKit() { return KIT; }
    @Override protected float maxPoise() { return 110.0f; }
    @Override protected float eliteChance() { return 0.0f; } // a boss never rolls elite
    /**
     * Scales whatever the base returns: with a base of 1.0 the windup becomes 0.72 after enrage,
     * about 28% shorter.
     */
    @Override protected float windupMultiplier() { return super.windupMultiplier() * (enraged ? 0.72f : 1.0f); }

    @Override
    public void aiStep() {
        super.aiStep();
        // The boss bar and enrage state are driven only on the server, so clients skip the rest.
        if (this.level().isClientSide) return;
        bossBar.setProgress(this.getHealth() / this.getMaxHealth());
        // With 150 max health the threshold is 52.5, so the first tick with health under 52.5
        // triggers the switch. The enraged check keeps the roar and particles from repeating, and
        // nothing in this class clears the flag.
        if (!enraged && this.getHealth() < this.getMaxHealth() * 0.35f) {
            enraged = true;
            bossBar.setName(Component.literal("§1The Carrion Priest §b— AWAKENED"));
            this.level().playSound(null, this.blockPosition(), SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 1.4f, 0.75f);
            if (this.level() instanceof ServerLevel sl)
                sl.sendParticles(ParticleTypes.SOUL, this.getX(), this.getY() + this.getBbHeight(), this.getZ(), 24, 0.8, 0.9, 0.8, 0.1);
        }
    }

    /** Resolves the Priest's special attacks; the rest fall back to the base behaviour. */
    @Override
    protected void resolveAttack() {
        AttackDef a = currentAttack;
        if (a == null) { super.resolveAttack(); return; }

        if ("siphon".equals(a.name())) {
            this.swing(InteractionHand.MAIN_HAND, true);
            this.level().playSound(null, this.blockPosition(), SoundEvents.DROWNED_SHOOT, SoundSource.HOSTILE, 1.0f, 0.8f);
            if (this.level() instanceof ServerLevel sl)
                sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + 1.5, this.getZ(), 16, 1.4, 0.5, 1.4, 0.02);
            // The box inflated by the range is only a coarse cube. The distance check below trims
            // its corners, so the hit area is a sphere around the Priest.
            for (Player p : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(a.range()))) {
                double dist = p.distanceTo(this);
                if (dist <= a.range()) {
                    p.hurt(this.damageSources().mobAttack(this), a.damage());
                    if (this.level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.SOUL, p.getX(), p.getY() + 1.0, p.getZ(), 10, 0.25, 0.4, 0.25, 0.0);
                }
            }
            // Summon an Ash Ghoul minion
            if (this.level() instanceof ServerLevel sl) {
                // create can return null, in which case the attack still resolves but no minion
                // appears. The ghoul is placed 2 blocks off on X and Z at the Priest's height,
                // with no check that the spot is free.
                var ghoul = ModEntities.ASH_GHOUL.get().create(sl);
                if (ghoul != null) {
                    ghoul.moveTo(this.getX() + 2.0, this.getY(), this.getZ() + 2.0, 0.0f, 0.0f);
                    ghoul.setPersistenceRequired();
                    sl.addFreshEntity(ghoul);
                }
            }
            // Each scripted branch calls finishAttack and returns, so super.resolveAttack never
            // also runs for the same attack.
            finishAttack(a);
            return;
        }

        if ("grave_slam".equals(a.name())) {
            this.swing(InteractionHand.MAIN_HAND, true);
            this.level().playSound(null, this.blockPosition(), SoundEvents.WITHER_BREAK_BLOCK, SoundSource.HOSTILE, 1.2f, 0.7f);
            if (this.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 0.2, this.getZ(), 20, 1.4, 0.2, 1.4, 0.02);
                sl.sendParticles(ParticleTypes.SOUL, this.getX(), this.getY() + 0.1, this.getZ(), 30, 1.8, 0.2, 1.8, 0.02);
            }
            for (Player p : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(a.range()))) {
                double dist = p.distanceTo(this);
                if (dist <= a.range()) {
                    // Damage falls off linearly, from full at the centre to 65% at the edge; a
                    // player at half the range takes 1 - 0.5 * 0.35 = 0.825 of it.
                    float falloff = 1.0f - (float) (dist / a.range()) * 0.35f;
                    p.hurt(this.damageSources().mobAttack(this), a.damage() * falloff);
                    // This is the horizontal direction away from the Priest. With Y zeroed, a
                    // player straight above gets a zero vector from normalize and only the 0.6
                    // upward push.
                    Vec3 push = p.position().subtract(this.position()).multiply(1.0, 0, 1.0).normalize();
                    p.push(push.x * 0.9, 0.6, push.z * 0.9);
                    // Player motion is driven by the client, so the velocity set by push is sent
                    // explicitly or the knockback would not show.
                    if (p instanceof ServerPlayer sp)
                        sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                }
            }
            finishAttack(a);
            return;
        }
        super.resolveAttack();
    }

    /**
     * Anyone within tracking range is on the bar and counts as a participant at death, whether or
     * not they fought.
     */
    @Override public void startSeenByPlayer(ServerPlayer player) { super.startSeenByPlayer(player); bossBar.addPlayer(player); }
    @Override public void stopSeenByPlayer(ServerPlayer player) { super.stopSeenByPlayer(player); bossBar.removePlayer(player); }

    // Reuses hammer animations; the slam plays the heavy attack.
    @Override protected RawAnimation idleAnimation() { return RawAnimation.begin().thenLoop("animation.foreman.idle"); }
    @Override protected RawAnimation walkAnimation() { return RawAnimation.begin().thenLoop("animation.foreman.walk"); }
    /**
     * Only id 2 plays the slam; hook and siphon both map to id 1 through attackAnimId and share
     * the hammer swing.
     */
    @Override protected RawAnimation attackAnimation(int attackId) {
        return attackId == 2 ? RawAnimation.begin().thenPlay("animation.foreman.attack_slam")
            : RawAnimation.begin().thenPlay("animation.foreman.attack_hammer");
    }
    @Override protected int attackAnimId(AttackDef attack) { return "grave_slam".equals(attack.name()) ? 2 : 1; }

    @Override
    public void die(DamageSource cause) {
        // The snapshot is taken before super.die, so the list stays fixed while the later steps
        // run and after removeAllPlayers empties the bar.
        List<ServerPlayer> participants = List.copyOf(bossBar.getPlayers());
        super.die(cause);
        // Rewards run only on the server, in this order: record the tier, open the portal at the
        // death spot, hand out keys, then reveal the next site.
        if (!this.level().isClientSide) {
            unlockDungeonTier();
            DungeonManager.openVictoryPortal((ServerLevel) this.level(), this.blockPosition());
            grantDungeonKey(participants);
            // The next site is chosen and revealed on the overworld, whichever dimension the
            // Priest died in.
            ServerLevel overworld = this.level() instanceof ServerLevel sl ? sl.getServer().overworld() : null;
            if (overworld != null) {
                BlockPos next = DungeonCampaignService.chooseDungeonSite(overworld, "grakk_tooth_fortress");
                DungeonCampaignService.revealNextDungeon(overworld, "grakk_tooth_fortress", "Grakk Tooth Fortress", next);
                for (ServerPlayer p : participants) {
                    DungeonCampaignService.revealToPlayer(p, "grakk_tooth_fortress", "Grakk Tooth Fortress", next);
                    PacketDistributor.sendToPlayer(p, new DungeonVictoryPayload("The Carrion Priest", "The next dungeon location is revealed.", List.of("Grakk Tooth Fortress Key", "Use it at the revealed gate")));
                }
            }
            for (ServerPlayer p : participants)
                p.displayClientMessage(Component.literal("§bThe Carrion Priest falls! §7The crypt goes still..."), false);
        }
        bossBar.removeAllPlayers();
    }

    /** Gives each participant the key to the next dungeon, dropping it when the inventory is full. */
    private void grantDungeonKey(List<ServerPlayer> participants) {
        for (ServerPlayer p : participants) {
            ItemStack key = DungeonKeys.create("grakk_tooth_fortress", "Grakk Tooth Fortress Key");
            // A key the inventory cannot take is dropped at the player instead of being lost.
            if (!p.getInventory().add(key)) p.drop(key, false);
            p.displayClientMessage(Component.literal("§5Received: §fGrakk Tooth Fortress Key"), true);
        }
    }

    /** Records this boss's tier as the highest dungeon defeated, if it is higher. */
    private void unlockDungeonTier() {
        if (this.level() instanceof ServerLevel sl) {
            ServerLevel overworld = sl.getServer().overworld();
            int current = overworld.getData(ModAttachments.HIGHEST_DUNGEON_DEFEATED);
            // The stored value only rises: a world already at 2 or higher, say 3, is left as it
            // is, while 0 or 1 becomes 2.
            if (current >= 2) return;
            overworld.setData(ModAttachments.HIGHEST_DUNGEON_DEFEATED, 2);
        }
    }
}

/*
 * Defines one boss class shared by several entity types, told apart by registry path, which picks
 * the bar name and the dungeon guarded. Each boss carries a netherite axe and a fixed three-attack
 * kit. A purple ten-notch bar is kept in step with health by aiStep, and a one-way enrage at 40%
 * scales the windup multiplier. On death it snapshots bar viewers, opens a victory portal and
 * raises the overworld tier from the campaign index. When the campaign has a next dungeon, it
 * reveals that dungeon and gives each viewer its key before the victory messages go out.
 */
package com.norlevan.entity;

import com.norlevan.dungeon.DungeonCampaignService;
import com.norlevan.dungeon.DungeonKeys;
import com.norlevan.dungeon.DungeonManager;
import com.norlevan.net.DungeonVictoryPayload;
import com.norlevan.registry.ModAttachments;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class LateDungeonBossEntity extends BattleMobEntity {

    /**
     * Starts with a placeholder title; aiStep replaces it with the boss's own name on each server
     * tick.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(Component.literal(displayName()), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * Latches true on the first tick that health is at or below 40%, and is never cleared.
     */
    private boolean enraged;

    public LateDungeonBossEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_AXE));
        setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 260.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.ATTACK_DAMAGE, 11.0)
                .add(Attributes.SCALE, 1.35);
    }

    /**
     * Registry path of this entity's type, such as pale_warden. Both lookups below switch on it,
     * so a new boss type needs an entry in each.
     */
    private String id() { return getType().builtInRegistryHolder().key().location().getPath(); }

    private static String displayName() { return "Late Dungeon Boss"; }

    private String bossName() {
        return switch (id()) {
            case "pale_warden" -> "Pale Warden";
            case "ember_prophet" -> "Ember Prophet";
            case "foundry_colossus" -> "Foundry Colossus";
            case "hollow_king" -> "Hollow King";
            default -> "Dungeon Boss";
        };
    }

    /**
     * An unknown type gets an empty id. die only advances the campaign when campaignIndex returns
     * 0 or more for the id.
     */
    private String dungeonId() {
        return switch (id()) {
            case "pale_warden" -> "frozen_bastion";
            case "ember_prophet" -> "ember_cathedral";
            case "foundry_colossus" -> "undercity_engine";
            case "hollow_king" -> "hollow_vault";
            default -> "";
        };
    }

    /**
     * A new but identical three-attack list is built on every call.
     */
    @Override protected List<AttackDef> attackKit() {
        return List.of(new AttackDef("cleave", 14, true, 10f, 30, 4.0f), new AttackDef("burst", 20, false, 13f, 52, 6.0f), new AttackDef("charge", 24, false, 16f, 72, 5.0f));
    }
    @Override protected float maxPoise() { return 180f; }
    @Override protected float eliteChance() { return 0f; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (level().isClientSide) return;
        // The name is rebuilt every tick, so the enraged suffix appears on the same tick the flag
        // flips.
        bossBar.setName(Component.literal("§5" + bossName() + (enraged ? " §c— ENRAGED" : "")));
        bossBar.setProgress(getHealth() / getMaxHealth());
        // The threshold is at or below 40% of max health, which is 104 of 260. The particle burst
        // fires only once because the flag latches.
        if (!enraged && getHealth() <= getMaxHealth() * 0.4f) {
            enraged = true;
            if (level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.PORTAL, getX(), getY() + 1, getZ(), 40, 1.2, 1.0, 1.2, 0.08);
        }
    }

    @Override
    protected float windupMultiplier() { return super.windupMultiplier() * (enraged ? 0.72f : 1f); }

    @Override public void startSeenByPlayer(ServerPlayer player) { super.startSeenByPlayer(player); bossBar.addPlayer(player); }
    @Override public void stopSeenByPlayer(ServerPlayer player) { super.stopSeenByPlayer(player); bossBar.removePlayer(player); }

    @Override
    public void die(DamageSource source) {
        // Boss-bar viewers are captured before super.die() runs.
        List<ServerPlayer> recipients = java.util.List.copyOf(bossBar.getPlayers());
        super.die(source);
        // The pattern check both limits this block to the server and binds the ServerLevel needed
        // for the portal and the overworld.
        if (!level().isClientSide && level() instanceof ServerLevel sl) {
            DungeonManager.openVictoryPortal(sl, blockPosition());
            // Reveal the next campaign dungeon
            ServerLevel overworld = sl.getServer().overworld();
            // A negative index skips the tier update and the reveal, leaving only the portal and
            // the messages.
            int defeatedIndex = DungeonCampaignService.campaignIndex(dungeonId());
            boolean revealed = false;
            if (defeatedIndex >= 0) {
                int current = overworld.getData(ModAttachments.HIGHEST_DUNGEON_DEFEATED);
                // The stored tier is index plus one and is only ever raised. With index 3 it
                // becomes 4, unless it is already 4 or higher.
                if (current < defeatedIndex + 1) overworld.setData(ModAttachments.HIGHEST_DUNGEON_DEFEATED, defeatedIndex + 1);
                String nextId = DungeonCampaignService.nextDungeonId(dungeonId());
                // A null next id means there is nothing further to reveal, so revealed stays false
                // and viewers get the cleared message.
                if (nextId != null) {
                    BlockPos sitePos = DungeonCampaignService.chooseDungeonSite(overworld, nextId);
                    String nextName = DungeonCampaignService.displayName(nextId);
                    DungeonCampaignService.revealNextDungeon(overworld, nextId, nextName, sitePos);
                    revealed = true;
                    for (ServerPlayer player : recipients) {
                        DungeonCampaignService.revealToPlayer(player, nextId, nextName, sitePos);
                        giveKey(player, nextId, nextName);
                    }
                }
            }
            for (ServerPlayer player : recipients) {
                player.displayClientMessage(Component.literal("§5" + bossName() + " falls!" + (revealed ? " §7A new dungeon is revealed." : "")), false);
                // The reward list always mentions the portal and adds the key line only when a
                // dungeon was revealed.
                PacketDistributor.sendToPlayer(player, new DungeonVictoryPayload(bossName(), revealed ? "The next dungeon is revealed." : "The dungeon is cleared.", revealed ? List.of("Dungeon key", "A victory portal is open") : List.of("A victory portal is open")));
            }
        }
        // Emptying the bar after the messages hides it for every viewer.
        bossBar.removeAllPlayers();
    }

    /**
     * The key is named after the dungeon with " Key" appended. A full inventory drops it into the
     * world from the player.
     */
    private static void giveKey(ServerPlayer player, String dungeonId, String dungeonName) {
        var key = DungeonKeys.create(dungeonId, dungeonName + " Key");
        if (!player.getInventory().add(key)) player.drop(key, false);
    }
}

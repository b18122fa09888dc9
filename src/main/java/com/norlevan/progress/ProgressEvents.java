/*
 * Turns XP grants, skill and talent picks, talent-bar binds and attribute spends into changes on
 * the player's PROGRESS attachment, then pushes the result to the client. Learning and spending
 * paths call applyHeroStats, which rebuilds a single MAX_HEALTH modifier from the class pool and
 * bonuses and lowers current stamina and spirit to their caps. They then call sync, which sends a
 * ProgressSyncPayload and mirrors the level into the vanilla XP bar. The class comes from the
 * CHARACTER attachment, with WARRIOR used until a character is created. Warriors learn through the
 * WarriorTalent path of learnTalent, and other classes through learn or the ClassTalentCatalog
 * path. Login and clone events reapply stats and resync, and login first runs a one-time starter
 * refund.
 */
package com.norlevan.progress;

import com.norlevan.combat.PlayerCombatData;
import com.norlevan.net.ProgressSyncPayload;
import com.norlevan.quest.AchievementDef;
import com.norlevan.quest.AchievementService;
import com.norlevan.registry.ModAttachments;

import java.util.Arrays;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "norlevan")
public final class ProgressEvents {
    private ProgressEvents() {}

    /**
     * Fixed id for the one MAX_HEALTH modifier this class manages; applyHeroStats removes it by
     * this id before adding it again, so recalculations replace the bonus instead of stacking it.
     */
    private static final ResourceLocation HERO_HEALTH_ID =
            ResourceLocation.fromNamespaceAndPath("norlevan", "hero_health");

    /**
     * Adds XP and rolls overflow into as many level-ups as it covers, up to the level-50 cap.
     * Example with a threshold of 100 at each step: 80 XP plus 250 gives 330, then 230, 130 and 30
     * after three levels, granting 3 skill points and 30 attribute points.
     */
    public static void grantXp(ServerPlayer player, int amount) {
        // Zero or negative grants are ignored, so this path never takes XP away.
        if (amount <= 0) return;
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        // At the cap no XP is stored and no payload is sent; only the vanilla bar is refreshed.
        if (p.level >= 50) { syncVanillaXpBar(player, p); return; }

        p.xp += amount;
        boolean leveled = false;
        // The level test inside the loop stops a large grant at 50, and any remainder stays in
        // p.xp.
        while (p.level < 50 && p.xp >= p.xpForNextLevel()) {
            p.xp -= p.xpForNextLevel();
            p.level++;
            p.skillPoints += 1;
            p.attributePoints += 10;
            leveled = true;
        }
        // Stats are recomputed once after all level-ups rather than per level. The sound has a
        // null source player, so the levelling player hears it too.
        if (leveled) {
            applyHeroStats(player);
            player.displayClientMessage(Component.literal(
                    "§6§lLEVEL UP! §e" + p.level + " §7(+§e10"
                            + "§7 attr, +§e1§7 talent — §eK§7 / §eJ§7)"), false);
            player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1f, 1f);
        }
        // Both syncs run even without a level-up, so the client sees the new XP amount.
        syncVanillaXpBar(player, p);
        sync(player);
    }

    /**
     * Learns a SkillNode by ordinal for non-warrior classes; the range check comes first because
     * the ordinal indexes values() directly.
     */
    public static void learn(ServerPlayer player, int nodeOrdinal) {
        if (nodeOrdinal < 0 || nodeOrdinal >= SkillNode.values().length) return;
        SkillNode node = SkillNode.values()[nodeOrdinal];
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        CharacterData cd = player.getData(ModAttachments.CHARACTER);
        PlayerClass pc = cd.playerClass();
        if (pc == PlayerClass.WARRIOR) return; // warriors learn through learnTalent instead
        // canLearn is checked before anything changes, so a refusal leaves points and the mask
        // untouched.
        if (!p.canLearn(node, pc)) return;
        p.skillPoints -= 1;
        // The node is stored as one bit of learnedMask; SkillNode.bit gives the ordinal-to-bit
        // mapping.
        p.learnedMask |= node.bit();
        applyHeroStats(player);
        player.level().playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE,
                SoundSource.PLAYERS, 0.8f, 1.4f);
        // Keystones announce the subclass in chat and refresh the identity;
        // ordinary picks get an action-bar flash only.
        if (node.keystone && node.subclassTitle != null) {
            player.displayClientMessage(Component.literal("§6§lSUBCLASS: §e" + node.subclassTitle), false);
            CharacterService.syncIdentity(player);
        } else {
            player.displayClientMessage(Component.literal("§aLearned: §f" + node.displayName), true);
        }
        AchievementService.complete(player, AchievementDef.TALENT_LEARNED);
        sync(player);
    }

    // ---- Talent matrix ----------------------------------------------------

    public static void learnTalent(ServerPlayer player, String talentId) {
        CharacterData cd = player.getData(ModAttachments.CHARACTER);
        com.norlevan.progress.WarriorTalent talent =
                com.norlevan.progress.WarriorTalent.byId(talentId);
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        if (cd.playerClass() != PlayerClass.WARRIOR) {
            // Non-warrior talent picks come from the per-class catalog.
            var node = com.norlevan.progress.ClassTalentCatalog.byId(talentId);
            // A missing id, a talent of another class, or a failed talent, point or level check
            // all give the same action-bar refusal, with no state change.
            if (node == null || node.playerClass() != cd.playerClass()
                    || !node.canLearn(p.talents, p.skillPoints, p.level)) {
                player.displayClientMessage(Component.literal("§cCannot learn that talent yet."), true);
                return;
            }
            p.skillPoints -= 1;
            p.talents.add(node.id());
            applyHeroStats(player);
            player.level().playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE,
                    SoundSource.PLAYERS, 0.8f, 1.4f);
            player.displayClientMessage(Component.literal("§aLearned: §f" + node.displayName()), true);
            // hybridTitle is tested after every learn, so the HYBRID line and the identity refresh
            // come again on later learns for as long as the combination holds.
            var hy = com.norlevan.progress.ClassTalentCatalog.hybridTitle(cd.playerClass(), p.talents);
            if (hy != null) {
                player.displayClientMessage(Component.literal("§6§lHYBRID: §e" + hy), false);
                CharacterService.syncIdentity(player);
            }
            // Passes the points in the learned talent's tree and the number of catalog trees
            // holding at least one point; talents spread over two trees give 2.
            talentAchievements(player, ClassTalentCatalog.treePoints(node.tree(), p.talents),
                    Arrays.stream(ClassTalentCatalog.Tree.values())
                            .filter(t -> ClassTalentCatalog.treePoints(t, p.talents) > 0).count());
            sync(player);
            return;
        }
        // For warriors, an unknown id returns silently, while a known talent that learnWarrior
        // refuses gets the refusal message.
        if (talent == null) return;
        if (!p.learnWarrior(talent)) {
            player.displayClientMessage(Component.literal("§cCannot learn that talent yet."), true);
            return;
        }
        applyHeroStats(player);
        player.level().playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE,
                SoundSource.PLAYERS, 0.8f, 1.4f);
        // Keystone wins over capstone when choosing the chat line; only ordinary talents go to the
        // action bar.
        if (talent.isKeystone()) {
            player.displayClientMessage(Component.literal("§6§lKEYSTONE: §e" + talent.displayName), false);
        } else if (talent.isCapstone()) {
            player.displayClientMessage(Component.literal("§6§lCAPSTONE: §e" + talent.displayName), false);
        } else {
            player.displayClientMessage(Component.literal("§aLearned: §f" + talent.displayName), true);
        }
        // The warrior path shows the hybrid together with its passive text, and it refreshes the
        // identity on every learn, whether or not a hybrid applies.
        var hybrid = com.norlevan.progress.WarriorHybrid.resolve(p.talents);
        if (hybrid != null) {
            player.displayClientMessage(Component.literal(
                    "§6Hybrid: §e" + hybrid.title + "§7 — " + hybrid.passive), false);
        }
        CharacterService.syncIdentity(player);
        // Counts warrior trees through PlayerProgress.treePoints; points in ARMS and BULWARK only
        // give 2 for the all-trees progress.
        talentAchievements(player, p.treePoints(talent.tree),
                Arrays.stream(TalentTree.values()).filter(t -> p.treePoints(t) > 0).count());
        sync(player);
    }

    /** A talent learned: the points now in its tree, and how many trees hold any. */
    private static void talentAchievements(ServerPlayer player, int treePoints, long treesWithPoints) {
        AchievementService.complete(player, AchievementDef.TALENT_LEARNED);
        AchievementService.progress(player, AchievementDef.TALENT_TREE, treePoints);
        AchievementService.progress(player, AchievementDef.ALL_TREES, (int) treesWithPoints);
    }

    /** Binds a talent onto a talent-bar slot. */
    public static void bindTalentBar(ServerPlayer player, int slot, String talentId) {
        CharacterData cd = player.getData(ModAttachments.CHARACTER);
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        if (!p.setTalentSlot(slot, talentId)) {
            player.displayClientMessage(Component.literal("§cThat talent cannot be bound there."), true);
            return;
        }
        player.level().playSound(null, player.blockPosition(),
                net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(),
                net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.2f);
        sync(player);
    }

    /**
     * Returns false with no side effects when PlayerProgress rejects the spend. On success it
     * refreshes stats, then the progress payload, then the identity.
     */
    public static boolean spendAttribute(ServerPlayer player, String which, int amount) {
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        if (!p.spendAttribute(which, amount)) return false;
        applyHeroStats(player);
        sync(player);
        CharacterService.syncIdentity(player);
        return true;
    }

    /** Apply attribute points + class/gear pools as real attributes/caps. */
    public static void applyHeroStats(ServerPlayer player) {
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        CharacterData cd = player.getData(ModAttachments.CHARACTER);
        PlayerClass effectiveClass = cd.created ? cd.playerClass() : PlayerClass.WARRIOR;
        com.norlevan.progress.ClassPools.Pool classPool =
                com.norlevan.progress.ClassPools.base(effectiveClass);

        // Max health: class base + talent bonuses (real MAX_HEALTH modifier).
        float maxHp = classPool.health() + p.bonusMaxHp();
        // The +8 is added once, whether it comes from the vitality node, the JUG_IRON talent or
        // both.
        if (p.hasVitality() || p.hasTalent(com.norlevan.progress.WarriorTalent.JUG_IRON)) maxHp += 8f;
        AttributeInstance hp = player.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) {
            // Removing first lets the same id be added again on each call.
            hp.removeModifier(HERO_HEALTH_ID);
            // The modifier is the difference from 20. Example: a class pool of 30, no bonus and
            // the +8 give 38, so a +18 modifier is added; a total of exactly 20 adds no modifier.
            double delta = maxHp - 20.0; // vanilla player baseline is 20
            if (Math.abs(delta) > 0.01) {
                hp.addPermanentModifier(new AttributeModifier(HERO_HEALTH_ID, delta,
                        AttributeModifier.Operation.ADD_VALUE));
            }
            // When the cap drops, health is lowered to it; a raised cap does not heal.
            if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
        }

        // Clamp stamina/spirit to the new effective caps.
        PlayerCombatData c = player.getData(ModAttachments.COMBAT);
        float maxStam = maxStamina(player, p, effectiveClass);
        float maxSpi = maxSpirit(player, p, effectiveClass);
        // Stamina and spirit (held in the mana field) are only lowered to the new caps, never
        // raised.
        c.stamina = Math.min(c.stamina, maxStam);
        c.mana = Math.min(c.mana, maxSpi);
    }

    /** Effective stamina cap: class pool + attribute bonus, halved while hungry. */
    public static float maxStamina(ServerPlayer player) {
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        CharacterData cd = player.getData(ModAttachments.CHARACTER);
        PlayerClass effectiveClass = cd.created ? cd.playerClass() : PlayerClass.WARRIOR;
        return maxStamina(player, p, effectiveClass);
    }

    private static float maxStamina(ServerPlayer player, PlayerProgress p, PlayerClass effectiveClass) {
        float m = com.norlevan.progress.ClassPools.base(effectiveClass).stamina()
                + p.bonusStamina();
        // Example: a pool of 100 with no bonus plus Conditioning's 25 gives 125, or 62.5 while
        // hungry.
        if (p.hasConditioning()) m += 25f;
        return FoodService.isHungry(player) ? m * 0.5f : m;
    }

    /** Effective spirit cap; gear MANA sockets add to it. */
    public static float maxSpirit(ServerPlayer player) {
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        CharacterData cd = player.getData(ModAttachments.CHARACTER);
        PlayerClass effectiveClass = cd.created ? cd.playerClass() : PlayerClass.WARRIOR;
        return maxSpirit(player, p, effectiveClass);
    }

    /**
     * Sums the MANA gem values from the main hand, offhand and armour onto the class pool and
     * talent bonus. Halving for hunger comes after the gems, so it halves them too. Example: a
     * pool of 50 plus two gems of 10 gives 70, or 35 while hungry.
     */
    private static float maxSpirit(ServerPlayer player, PlayerProgress p, PlayerClass effectiveClass) {
        float m = com.norlevan.progress.ClassPools.base(effectiveClass).spirit()
                + p.bonusSpiritPool();
        java.util.List<net.minecraft.world.item.ItemStack> gear = new java.util.ArrayList<>();
        gear.add(player.getMainHandItem());
        gear.add(player.getOffhandItem());
        player.getArmorSlots().forEach(gear::add);
        for (net.minecraft.world.item.ItemStack g : gear) {
            var sk = g.get(com.norlevan.registry.ModComponents.GEM_SOCKETS.get());
            // Items without the socket component add nothing.
            if (sk == null) continue;
            for (com.norlevan.loot.GemData gem : sk.gems()) {
                if (gem.type() == com.norlevan.loot.GemType.MANA) m += (float) gem.value();
            }
        }
        return FoodService.isHungry(player) ? m * 0.5f : m;
    }

    /** Per-tick stamina regen, scaled by talent bonuses. */
    public static float staminaRegenPerTick(ServerPlayer player) {
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        // A base of 1.5 is scaled by the bonus fraction, so a bonus of 0.2 gives 1.8.
        return 1.5f * (1f + p.staminaRegenBonus());
    }

    public static float spiritRegenPerTick(ServerPlayer player) {
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        // Same shape as stamina with a base of 0.55, so a bonus of 0.5 gives 0.825.
        return 0.55f * (1f + p.spiritRegenBonus());
    }

    /**
     * Writes the custom level into the vanilla XP fields for display. Progress is xp divided by
     * need, capped at 0.999 so the bar never looks full: 50 of 200 gives 0.25, and a need of zero
     * or less shows an empty bar. totalExperience is level times 100 plus xp, so level 5 with 30
     * XP gives 530.
     */
    public static void syncVanillaXpBar(ServerPlayer player, PlayerProgress p) {
        player.experienceLevel = p.level;
        float need = p.xpForNextLevel();
        player.experienceProgress = need <= 0 ? 0f : Math.min(0.999f, p.xp / need);
        player.totalExperience = p.level * 100 + p.xp;
    }

    public static void sync(ServerPlayer player) {
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        CharacterData cd = player.getData(ModAttachments.CHARACTER);
        PlayerClass effectiveClass = cd.created ? cd.playerClass() : PlayerClass.WARRIOR;
        // The talent set and the bar go out as fresh ArrayList copies. The caps come through the
        // public overloads, so they include hunger and gems at the moment of sending.
        PacketDistributor.sendToPlayer(player, new ProgressSyncPayload(
                p.level, p.xp, p.xpForNextLevel(), p.skillPoints, p.learnedMask,
                new java.util.ArrayList<>(p.talents), p.attributePoints,
                p.vitality,
                p.endurance,
                p.spirit,
                new java.util.ArrayList<>(p.talentBar()),
                maxStamina(player),
                maxSpirit(player),
                com.norlevan.progress.ClassPools.spiritLabel(effectiveClass),
                com.norlevan.progress.ClassPools.spiritColor(effectiveClass)));
        syncVanillaXpBar(player, p);
    }

    /**
     * A level-1 character with no points left that still holds class starter
     * actives gets them removed (also from the talent bar) and its point back.
     */
    private static void migrateLevelOneStarters(PlayerProgress p, PlayerClass cls) {
        // Acts only on level-1 characters with zero unspent points; any other character is left
        // unchanged.
        if (p.level != 1 || p.skillPoints != 0) return;
        java.util.List<String> refunded = new java.util.ArrayList<>();
        for (String id : com.norlevan.progress.ClassTalentCatalog.starterActives(cls)) {
            if (p.talents.remove(id)) refunded.add(id);
            // All eight bar slots are scanned and any slot holding the starter id is cleared, even
            // if the id was not in the learned set.
            for (int s = 0; s < 8; s++) {
                if (id.equals(p.talentSlot(s))) p.setTalentSlot(s, "");
            }
        }
        if (!refunded.isEmpty()) {
            // The point count is set to 1 rather than increased per refund, so removing two
            // starters still leaves one point.
            p.skillPoints = 1;
        }
    }

    public static boolean has(ServerPlayer player, SkillNode node) {
        return player.getData(ModAttachments.PROGRESS).has(node);
    }

    public static PlayerProgress progress(ServerPlayer player) {
        return player.getData(ModAttachments.PROGRESS);
    }

    @Deprecated
    public static void applyAttributeNodes(ServerPlayer player, PlayerProgress p) {
        applyHeroStats(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Migration runs before applyHeroStats and sync, so a refunded point reaches the client on
        // the same login.
        if (event.getEntity() instanceof ServerPlayer sp) {
            // The starter refund migrates old saves once; run on every sync it took back a starter
            // just learned at level 1. The flag lives in "PlayerPersisted", which a death carries over.
            net.minecraft.nbt.CompoundTag kept = sp.getPersistentData().getCompound("PlayerPersisted");
            // getCompound gives an empty tag when the key is absent, so the tag is written back
            // with put after the flag is set. Later logins then skip the migration.
            if (!kept.getBoolean("norlevan_starters_migrated")) {
                CharacterData cd = sp.getData(ModAttachments.CHARACTER);
                migrateLevelOneStarters(progress(sp), cd.created ? cd.playerClass() : PlayerClass.WARRIOR);
                kept.putBoolean("norlevan_starters_migrated", true);
                sp.getPersistentData().put("PlayerPersisted", kept);
            }
            applyHeroStats(sp);
            sync(sp);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp)) return;
        // Re-apply the HP modifier/pools on the server thread after the clone.
        sp.server.execute(() -> { applyHeroStats(sp); sync(sp); });
    }
}

/*
 * Tracks each player's achievements in the QuestLog attachment and keeps the client copy current.
 * Event handlers for login, ticks, deaths, block breaks, right-clicks and trades turn game events
 * into calls to progress, increment or complete. progress keeps the highest value reported and
 * completes the entry once that reaches its goal. Completion records the id, stores the goal as
 * progress, writes the log back, notifies the player, grants 5 XP, syncs, and then checks whether
 * the meta achievement is now earned.
 */
package com.norlevan.quest;

import com.norlevan.net.AchievementSyncPayload;
import com.norlevan.progress.PlayerProgress;
import com.norlevan.progress.ProgressEvents;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "norlevan")
public final class AchievementService {
    /**
     * Progress-only changes reach the client just when tickCount is a multiple of this;
     * completions sync at once.
     */
    private static final int SYNC_INTERVAL = 40;

    /**
     * Sends copies of the id list and progress map, so the payload does not share the live
     * collections.
     */
    public static void sync(ServerPlayer player) {
        QuestLog log = player.getData(ModAttachments.QUESTS);
        PacketDistributor.sendToPlayer(player, new AchievementSyncPayload(
                new ArrayList<>(log.achievements), new HashMap<>(log.achievementProgress)));
    }

    public static boolean has(ServerPlayer player, AchievementDef def) {
        return player.getData(ModAttachments.QUESTS).achievements.contains(def.id());
    }

    /**
     * value is an absolute amount, not a delta: with stored 3, value 2 gives next 3 and nothing is
     * written, while value 7 against goal 5 completes the entry. Completed entries return early
     * and are never rewritten.
     */
    public static void progress(ServerPlayer player, AchievementDef def, int value) {
        QuestLog log = player.getData(ModAttachments.QUESTS);
        if (log.achievements.contains(def.id())) return;
        int next = Math.max(log.achievementProgress.getOrDefault(def.id(), 0), value);
        if (next >= def.goal()) complete(player, log, def);
        else if (next != log.achievementProgress.getOrDefault(def.id(), 0)) {
            log.achievementProgress.put(def.id(), next);
            player.setData(ModAttachments.QUESTS, log);
            // A change that misses this tick reaches the client at the next periodic sync from
            // onTick or at the next completion.
            if (player.tickCount % SYNC_INTERVAL == 0) sync(player);
        }
    }

    /**
     * Adds amount to the stored value and hands the sum to progress: stored 24 plus 1 gives 25 and
     * completes TREASURE_HUNTER. Zero or negative amounts are ignored, and a sum that wraps
     * negative loses to the stored value in progress, leaving it unchanged.
     */
    public static void increment(ServerPlayer player, AchievementDef def, int amount) {
        if (amount <= 0) return;
        QuestLog log = player.getData(ModAttachments.QUESTS);
        progress(player, def, log.achievementProgress.getOrDefault(def.id(), 0) + amount);
    }

    public static void complete(ServerPlayer player, AchievementDef def) {
        QuestLog log = player.getData(ModAttachments.QUESTS);
        if (!log.achievements.contains(def.id())) complete(player, log, def);
    }

    /**
     * Assumes callers already checked that the entry is not held. checkMeta runs last so it sees
     * this addition, and when it completes WORLD_COMPLETE the nested checkMeta stops because that
     * id is now present.
     */
    private static void complete(ServerPlayer player, QuestLog log, AchievementDef def) {
        log.achievements.add(def.id());
        log.achievementProgress.put(def.id(), def.goal());
        player.setData(ModAttachments.QUESTS, log);
        // Section-sign codes colour the text: gold bold for the banner, yellow for the title, grey
        // for the description.
        player.displayClientMessage(Component.literal("§6§lACHIEVEMENT §e" + def.title()), false);
        player.displayClientMessage(Component.literal("§7" + def.description()), false);
        // A null player argument means nearby players including this one hear the sound.
        player.level().playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                SoundSource.PLAYERS, 0.8F, 1.0F);
        ProgressEvents.grantXp(player, 5);
        sync(player);
        checkMeta(player);
    }

    private static void checkMeta(ServerPlayer player) {
        QuestLog log = player.getData(ModAttachments.QUESTS);
        // values().length - 1 is the count of every constant except WORLD_COMPLETE itself.
        if (log.achievements.size() >= AchievementDef.values().length - 1
                && !log.achievements.contains(AchievementDef.WORLD_COMPLETE.id())) {
            complete(player, log, AchievementDef.WORLD_COMPLETE);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Queues the sync as a server task instead of sending it while the login event is still
        // being handled.
        if (event.getEntity() instanceof ServerPlayer player) player.server.execute(() -> sync(player));
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // The remaining checks run once every 20 ticks, one second at the normal tick rate.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        PlayerProgress p = player.getData(ModAttachments.PROGRESS);
        for (AchievementDef def : AchievementDef.values()) {
            // At level 12 LEVEL_5 and LEVEL_10 complete and LEVEL_20 stores progress 12.
            if ("level".equals(def.trigger())) progress(player, def, p.level);
        }
        if (player.getY() >= 200.0) complete(player, AchievementDef.HIGH_GROUND);
        if (player.getY() <= 0.0) complete(player, AchievementDef.LOW_GROUND);
        // Health 2.0 is one heart; otherwise 0 is passed, which never raises stored progress.
        if (player.isUnderWater()) progress(player, AchievementDef.DROWN_SURVIVE, player.getHealth() <= 2.0F ? 1 : 0);
        if (player.isOnFire()) progress(player, AchievementDef.FIRE_SURVIVE, 1);
        // Only the path of the dimension key is compared, so its namespace is ignored.
        if (player.level().dimension().location().getPath().equals("the_nether")) complete(player, AchievementDef.NETHER_STEP);
        if (player.level().dimension().location().getPath().equals("the_end")) complete(player, AchievementDef.END_STEP);
        // hasItem scans only the main inventory list, not armour or offhand slots.
        if (hasItem(player, ModItems.BACKPACK.get())) complete(player, AchievementDef.BACKPACK);
        if (hasItem(player, ModItems.MAGIC_GEM.get())) complete(player, AchievementDef.MAGIC_GEM);
        // Because this handler only gets past its early return on multiples of 20, this sync fires
        // on every other pass.
        if (player.tickCount % 40 == 0) sync(player);
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // The source's entity is the one credited with the kill, such as the shooter of a
        // projectile.
        if (event.getSource().getEntity() instanceof ServerPlayer player) {
            var dead = event.getEntity();
            complete(player, AchievementDef.FIRST_BLOOD);
            // The path drops the namespace; "pale_warden" yields "boss_pale_warden", matching
            // FROZEN_CLEAR.
            String path = BuiltInRegistries.ENTITY_TYPE.getKey(dead.getType()).getPath();
            for (AchievementDef def : AchievementDef.values()) {
                if (def.trigger().equals("boss_" + path)) complete(player, def);
            }
            // Max health of at least 60 is the filter for recounting bosses; the count is read
            // after this kill's completion so it includes the boss just defeated, and with 3 of 8
            // held both entries store 3.
            if (dead.getMaxHealth() >= 60.0F) {
                QuestLog updated = player.getData(ModAttachments.QUESTS);
                int bosses = 0;
                for (AchievementDef boss : bossAchievements()) if (updated.achievements.contains(boss.id())) bosses++;
                progress(player, AchievementDef.ALL_BOSSES, bosses);
                progress(player, AchievementDef.CAMPAIGN_CLEAR, bosses);
            }
            // These weapon and health checks use the killer's state at the moment of the death
            // event.
            if (player.getMainHandItem().isEmpty()) complete(player, AchievementDef.NO_WEAPON);
            if (player.getMainHandItem().getItem() instanceof AxeItem) complete(player, AchievementDef.AXE_FIGHTER);
            if (player.getMainHandItem().getItem() instanceof BowItem
                    || player.getMainHandItem().getItem() instanceof CrossbowItem) complete(player, AchievementDef.BOW_HUNTER);
            if (player.getHealth() <= 2.0F) complete(player, AchievementDef.LOW_HEALTH);
        }
        // A separate if, so a player who kills another player can credit the killer and the victim
        // in the same event.
        if (event.getEntity() instanceof ServerPlayer victim) {
            onPlayerDeath(victim, event.getSource());
        }
    }

    private static void onPlayerDeath(ServerPlayer player, DamageSource source) {
        // The first matching branch wins, so "fall" is checked before the fire and void tests, and
        // any cause matching none of them, starvation included, counts as DEATH_MOB.
        String id = source.getMsgId();
        if (id.contains("fall")) complete(player, AchievementDef.DEATH_FALL);
        else if (id.contains("drown")) complete(player, AchievementDef.DEATH_DROWN);
        else if (id.contains("lava")) complete(player, AchievementDef.DEATH_LAVA);
        else if (id.contains("fire") || id.contains("in_fire") || id.contains("Fire")) complete(player, AchievementDef.DEATH_FIRE);
        else if (id.contains("out_of_world") || id.contains("fell_out") || id.contains("outOfWorld")) complete(player, AchievementDef.DEATH_VOID);
        else complete(player, AchievementDef.DEATH_MOB);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // Breaking a crafting table completes CRAFT_TABLE, as does right-clicking one in
        // onInteract.
        if (event.getState().is(Blocks.CRAFTING_TABLE)) complete(player, AchievementDef.CRAFT_TABLE);
    }

    // HIGH: the repair station cancels anvil and enchanting-table clicks at normal priority.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteract(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var block = event.getLevel().getBlockState(event.getPos()).getBlock();
        // Any chest or trapped chest block counts, wherever it stands.
        if (block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST) complete(player, AchievementDef.CHEST_OPEN);
        if (block == Blocks.ANVIL || block == Blocks.CHIPPED_ANVIL || block == Blocks.DAMAGED_ANVIL)
            complete(player, AchievementDef.CRAFT_ANVIL);
        if (block == Blocks.ENCHANTING_TABLE) complete(player, AchievementDef.CRAFT_ENCHANTING);
        if (block == Blocks.CRAFTING_TABLE) complete(player, AchievementDef.CRAFT_TABLE);
    }

    // HIGH: the learning bottle is used up and its click cancelled at normal priority.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemStack();
        // A vanilla experience bottle is the item counted for LEARNING_BOTTLE.
        if (stack.is(Items.EXPERIENCE_BOTTLE)) complete(player, AchievementDef.LEARNING_BOTTLE);
        if (stack.is(ModItems.DUNGEON_COMPASS.get())) complete(player, AchievementDef.COMPASS_USE);
        if (stack.is(ModItems.TOWN_PORTAL_SCROLL.get())) complete(player, AchievementDef.PORTAL_USE);
    }

    @SubscribeEvent
    public static void onTrade(TradeWithVillagerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Every completed trade counts here; the compass check below looks at the offer's result
        // item.
        complete(player, AchievementDef.VILLAGER_TRADE);
        // Only the cartographer sells the dungeon compass.
        if (event.getMerchantOffer().getResult().is(ModItems.DUNGEON_COMPASS.get())) complete(player, AchievementDef.CARTOGRAPHER_TRADE);
    }

    private static boolean hasItem(ServerPlayer player, Item item) {
        return countItem(player, item) > 0;
    }

    /**
     * Sums stack counts over matching stacks; hasItem only needs the total to be above zero.
     */
    private static int countItem(ServerPlayer player, Item item) {
        int count = 0;
        for (ItemStack stack : player.getInventory().items) if (stack.is(item)) count += stack.getCount();
        return count;
    }

    /**
     * Returns a new array on each call; its eight entries match the goal of 8 used by ALL_BOSSES
     * and CAMPAIGN_CLEAR.
     */
    private static AchievementDef[] bossAchievements() {
        return new AchievementDef[] {
                AchievementDef.MINE_CLEAR, AchievementDef.CRYPT_CLEAR, AchievementDef.GRAKK_CLEAR,
                AchievementDef.WEALD_CLEAR, AchievementDef.FROZEN_CLEAR, AchievementDef.EMBER_CLEAR,
                AchievementDef.FOUNDRY_CLEAR, AchievementDef.VAULT_CLEAR
        };
    }

    /**
     * All members are static, so the class is never instantiated.
     */
    private AchievementService() {}
}

/*
 * Runs the server side of the mayor's quest board. spawnMayor places a frozen, tagged villager,
 * and onInteract swaps its trade screen for a dialogue payload. The accept, select, abandon,
 * turnIn and discoverDungeon actions all follow one pattern: read the QUESTS attachment, change
 * it, store it back with setData, then push an OpenMayorPayload through sendBoard. Fetch progress
 * is computed live from the inventory, while discover and slay progress are counters kept per
 * quest in the log. The tick handler resyncs whenever the computed value differs from the cached
 * log.progress, and the death handler adds kills to the counter of every accepted slay quest.
 */
package com.norlevan.quest;

import com.norlevan.Norlevan;
import com.norlevan.dungeon.DungeonCampaignService;
import com.norlevan.dungeon.DungeonCampaignState;
import com.norlevan.dungeon.DungeonKeys;
import com.norlevan.dungeon.DungeonSites;
import com.norlevan.entity.BattleMobEntity;
import com.norlevan.hub.HubTown;
import com.norlevan.net.DungeonRevealPayload;
import com.norlevan.net.OpenMayorPayload;
import com.norlevan.net.OpenNpcPayload;
import com.norlevan.progress.ProgressEvents;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "norlevan")
public final class QuestService {
    /**
     * Persistent-data key that marks a villager as the mayor; any villager without this boolean
     * set to true keeps its vanilla interaction.
     */
    public static final String TAG_MAYOR = "norlevan_mayor";
    public static final String MAYOR_NAME = "§eMayor Aldric";

    private QuestService() {
    }

    /**
     * If EntityType.create returns null, the method returns before spawning or logging anything.
     */
    public static void spawnMayor(ServerLevel level, BlockPos pos, RandomSource random) {
        Villager mayor = EntityType.VILLAGER.create(level);
        if (mayor == null) {
            return;
        }
        // Adding 0.5 to X and Z centres the mayor on the block; yaw and pitch start at zero.
        mayor.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, 0.0F, 0.0F);
        // Nitwit at level 5 so the mayor's look stays fixed.
        mayor.setVillagerData(mayor.getVillagerData()
                .setProfession(VillagerProfession.NITWIT)
                .setLevel(5));
        mayor.setCustomName(Component.literal(MAYOR_NAME));
        mayor.setCustomNameVisible(true);
        // With AI off the mayor stays where it was placed, and invulnerability keeps it alive.
        mayor.setNoAi(true);
        mayor.setInvulnerable(true);
        // Persistence stops the mayor from despawning when no player is near.
        mayor.setPersistenceRequired();
        // onInteract looks for this tag to tell the mayor apart from other villagers.
        mayor.getPersistentData().putBoolean(TAG_MAYOR, true);
        // Empty offers: the mayor has no vanilla trades.
        mayor.setOffers(new MerchantOffers());
        level.addFreshEntity(mayor);
        Norlevan.LOGGER.info("Mayor Aldric spawned at {}", pos);
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Entity interaction fires once per hand, so accepting only the main hand keeps the
        // dialogue payload from being sent twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getTarget() instanceof Villager villager)) {
            return;
        }
        // getBoolean yields false for a missing key, so ordinary villagers return here untouched.
        if (!villager.getPersistentData().getBoolean(TAG_MAYOR)) {
            return;
        }
        // Reset body and head yaw, then cancel the vanilla villager trade screen so only our dialogue opens.
        villager.setYRot(0.0F);
        villager.setYHeadRot(0.0F);
        villager.yBodyRot = 0.0F;
        event.setCanceled(true);
        // Only storyStage is read from the log here, to choose the greeting text.
        QuestLog log = player.getData(ModAttachments.QUESTS);
        // Open the hub dialogue for the mayor.
        PacketDistributor.sendToPlayer(player, new OpenNpcPayload(villager.getId(), "mayor",
                villager.getDisplayName().getString(), storyBlurb(log.storyStage), true, false));
    }

    /** Sends the quest board to the player and opens its screen. */
    public static void openBoard(ServerPlayer player) {
        sendBoard(player, true);
    }

    /** Accepts the Abandoned Mine quest unless it is already accepted or completed. */
    public static void startStarterQuest(ServerPlayer player) {
        QuestLog log = player.getData(ModAttachments.QUESTS);
        // Guards against a duplicate accept; unlike accept, it skips the availability check, the
        // key and the chat messages.
        if (!log.completed.contains(QuestDef.MINE_RIFT.id()) && !log.isAccepted(QuestDef.MINE_RIFT)) {
            log.accept(QuestDef.MINE_RIFT);
            player.setData(ModAttachments.QUESTS, log);
            syncBoard(player);
        }
    }

    /**
     * Sends the same board payload with openScreen false, so the client refreshes its data without
     * opening a screen.
     */
    private static void syncBoard(ServerPlayer player) {
        sendBoard(player, false);
    }

    /**
     * Progress comes from progressFor, so a fetch quest shows live inventory counts. The target
     * stays BlockPos.ZERO unless a rift quest is active and the campaign service returns a target.
     * A null activeId is sent as an empty string.
     */
    private static void sendBoard(ServerPlayer player, boolean openScreen) {
        QuestLog log = player.getData(ModAttachments.QUESTS);
        QuestDef active = log.active();
        int displayedProgress = progressFor(player, log, active);
        BlockPos target = BlockPos.ZERO;
        if (active == QuestDef.MINE_RIFT || active == QuestDef.SUNKEN_CRYPT_RIFT) {
            DungeonCampaignService.PlayerDungeonTarget campaignTarget =
                    DungeonCampaignService.targetForPlayer(player);
            if (campaignTarget != null) {
                target = campaignTarget.site();
            }
        }
        PacketDistributor.sendToPlayer(player, new OpenMayorPayload(
                log.activeId == null ? "" : log.activeId,
                displayedProgress,
                log.goal(),
                log.storyStage,
                new ArrayList<>(log.completed),
                new ArrayList<>(log.accepted),
                storyBlurb(log.storyStage),
                openScreen,
                target.getX(),
                target.getY(),
                target.getZ()
        ));
        DungeonCampaignService.campaign(player.server.overworld());
        DungeonCampaignService.PlayerDungeonTarget deliveredTarget =
                DungeonCampaignService.targetForPlayer(player);
        // The reveal payload goes out on every board send once MINE_RIFT is in completed, silent
        // syncs included.
        if (deliveredTarget != null && log.completed.contains(QuestDef.MINE_RIFT.id())) {
            PacketDistributor.sendToPlayer(player, new DungeonRevealPayload(
                    deliveredTarget.id(), deliveredTarget.name(),
                    deliveredTarget.site().getX(), deliveredTarget.site().getY(), deliveredTarget.site().getZ()));
        }
    }

    /**
     * Stage is clamped with Math.min, so stage 9 becomes 6 and falls to default. A negative stage
     * matches no case and also gets the default text.
     */
    public static String storyBlurb(int stage) {
        return switch (Math.min(stage, 6)) {
            case 0 -> "I am Aldric, mayor of this hard-won scrap of peace. Norlevan needs hands and steel — will you serve?";
            case 1 -> "You return. Good. The dark beyond the walls still hungers; so do our stores.";
            case 2 -> "Word spreads of your deeds. Keep the watch — or the mine will not be the only grave.";
            case 3 -> "The blacksmith asks after you. So does the cartographer. A hero, already?";
            case 4 -> "I've buried better men than me. Don't join them. Take the next task.";
            case 5 -> "Norlevan endures because folk like you choose the hard road.";
            default -> "The board never empties. Neither does the night. What will it be this time?";
        };
    }

    /**
     * Checks run in order: an unknown id is ignored, an already accepted quest is only selected,
     * an unavailable quest gets a message, and a completed quest gets a different message.
     * Availability is therefore tested before completion.
     */
    public static void accept(ServerPlayer player, String questId) {
        QuestDef def = QuestDef.byId(questId);
        if (def == null) {
            return;
        }
        QuestLog log = player.getData(ModAttachments.QUESTS);
        if (log.isAccepted(def)) {
            select(player, questId);
            return;
        }
        if (!def.available(log.completed)) {
            player.displayClientMessage(Component.literal("§8That task is not available yet."), true);
            return;
        }
        if (log.isComplete(def)) {
            player.displayClientMessage(Component.literal("§7You've already done that for the town."), true);
            return;
        }
        log.accept(def);
        // The log is stored and synced before the key and the chat messages are given.
        player.setData(ModAttachments.QUESTS, log);
        syncBoard(player);
        if (def == QuestDef.MINE_RIFT) {
            // Only MINE_RIFT hands out the mine key, through placeItemBackInInventory.
            player.getInventory().placeItemBackInInventory(DungeonKeys.create("abandoned_mine", "Abandoned Mine Key"));
            player.displayClientMessage(Component.literal("§eMayor Aldric hands you the §6Abandoned Mine Key§e."), false);
        }
        player.displayClientMessage(Component.literal("§6Quest accepted: §e" + def.title + "§7 — " + def.objectiveLine()), false);
        // MINE_RIFT takes its gate from mineEntrance. SUNKEN_CRYPT_RIFT uses the campaign's next
        // site only when a reveal exists. A ZERO gate suppresses the message, and that includes a
        // real site at 0 0 0.
        if (def == QuestDef.MINE_RIFT || def == QuestDef.SUNKEN_CRYPT_RIFT) {
            BlockPos gate = DungeonSites.mineEntrance(player.server.overworld());
            if (def == QuestDef.SUNKEN_CRYPT_RIFT) {
                DungeonCampaignState campaign =
                        DungeonCampaignService.campaign(player.server.overworld());
                gate = campaign.hasReveal() ? campaign.nextDungeonSite() : BlockPos.ZERO;
            }
            if (!BlockPos.ZERO.equals(gate)) {
                player.displayClientMessage(Component.literal("§7The gate is at §e" + gate.getX() + " " + gate.getY() + " " + gate.getZ() + "§7. Use the map at the ruin."), false);
            }
        }
        player.level().playSound(null, player.blockPosition(), SoundEvents.VILLAGER_YES, SoundSource.PLAYERS, 1.0F, 1.0F);
        // syncBoard already sent the data silently, so this second payload only opens the screen.
        openBoard(player);
    }

    /**
     * Unknown ids and quests that were never accepted are ignored.
     */
    public static void select(ServerPlayer player, String questId) {
        QuestDef def = QuestDef.byId(questId);
        QuestLog log = player.getData(ModAttachments.QUESTS);
        if (def == null || !log.isAccepted(def)) {
            return;
        }
        log.select(def);
        // Refreshing the cached progress here means the tick handler finds it equal and sends no
        // second sync.
        log.progress = progressFor(player, log, def);
        player.setData(ModAttachments.QUESTS, log);
        syncBoard(player);
    }

    /**
     * Returns at once when no quest is active.
     */
    public static void abandon(ServerPlayer player) {
        QuestLog log = player.getData(ModAttachments.QUESTS);
        if (!log.hasActive()) {
            return;
        }
        String title = log.active().title;
        // Removing both the accepted entry and the per-quest counter means a later accept of the
        // same quest starts from zero; the quest is not added to completed.
        log.accepted.remove(log.activeId);
        log.progressByQuest.remove(log.activeId);
        log.clearActive();
        player.setData(ModAttachments.QUESTS, log);
        player.displayClientMessage(Component.literal("§7Quest abandoned: §8" + title), true);
        openBoard(player);
    }

    /**
     * Each quest type has its own gate. DISCOVER needs a stored progress of at least 1. FETCH
     * needs both item counts in the inventory. SLAY needs stored kills of at least slayCount, so
     * with slayCount 10 and 7 kills the player sees 7/10 and nothing is paid.
     */
    public static void turnIn(ServerPlayer player) {
        QuestLog log = player.getData(ModAttachments.QUESTS);
        QuestDef def = log.active();
        if (def == null) {
            return;
        }
        if (def.type == QuestType.DISCOVER) {
            if (progressFor(player, log, def) < 1) {
                player.displayClientMessage(Component.literal("§cFind and enter the Abandoned Mine before turning this in."), true);
                return;
            }
        } else if (def.type == QuestType.FETCH) {
            Item need = def.fetchItemOrAir();
            Item secondary = def.secondaryFetchItem == null ? null : def.secondaryFetchItem.get();
            // Both item counts are checked before anything is removed, so a shortfall in the
            // secondary item never costs the primary one.
            if (!hasItems(player, need, def.fetchCount)
                    || (secondary != null && !hasItems(player, secondary, def.secondaryFetchCount))) {
                player.displayClientMessage(Component.literal("§cYou don't have enough items yet. §7(" + def.objectiveLine() + ")"), true);
                return;
            }
            removeItems(player, need, def.fetchCount);
            if (secondary != null) {
                removeItems(player, secondary, def.secondaryFetchCount);
            }
            // Because the items were just taken, the live count would drop, so fetchCount is
            // stored as this quest's progress.
            log.setProgress(def.id(), def.fetchCount);
        } else if (def.type == QuestType.SLAY && progressFor(player, log, def) < def.slayCount) {
            player.displayClientMessage(Component.literal("§cNot enough kills yet. §7(" + progressFor(player, log, def) + "/" + def.slayCount + ")"), true);
            return;
        }
        // Gold coins are given only when goldReward is positive, as one stack of goldReward coins.
        if (def.goldReward > 0) {
            player.getInventory().placeItemBackInInventory(new ItemStack(ModItems.GOLD_COIN.get(), def.goldReward));
        }
        ItemStack reward = def.itemReward.get();
        // An empty stack from the reward supplier means the quest has no item reward.
        if (!reward.isEmpty()) {
            player.getInventory().placeItemBackInInventory(reward);
        }
        // Hero XP reward.
        ProgressEvents.grantXp(player, def.heroXpReward);
        // Completion feedback with the Hero XP and gold just earned.
        player.displayClientMessage(Component.literal("§6§lQUEST COMPLETE: §e" + def.title), false);
        player.displayClientMessage(Component.literal("§7" + def.completeText), false);
        player.displayClientMessage(Component.literal("§6Reward: §e" + def.goldReward + " gold§7, §e"
                + def.heroXpReward + " Hero XP§7, items."), false);
        player.level().playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.9F, 1.1F);

        // The quest is marked done only after every reward is handed out, then the log is stored.
        log.markDone(def);
        player.setData(ModAttachments.QUESTS, log);
        // Each achievement whose trigger is "quests" gets the total completed count, so the third
        // finished quest reports 3.
        for (AchievementDef a : AchievementDef.values()) {
            if ("quests".equals(a.trigger())) AchievementService.progress(player, a, log.completed.size());
        }
        // This is checked on every turn-in, so once both quests are done the unlock call repeats
        // on each later turn-in.
        if (log.completed.contains(QuestDef.STONE_RUN.id()) && log.completed.contains(QuestDef.LOG_HAUL.id())) {
            HubTown.unlockRumorHouse(player.server.overworld());
        }
        openBoard(player);
    }

    /**
     * Acts only when the active quest is an accepted DISCOVER quest. Other accepted discover
     * quests are not credited.
     */
    public static void discoverDungeon(ServerPlayer player) {
        QuestLog log = player.getData(ModAttachments.QUESTS);
        QuestDef def = log.active();
        if (def == null || def.type != QuestType.DISCOVER || !log.isAccepted(def)) {
            return;
        }
        // Progress is set to 1 only once; later calls find it at 1 or more and send nothing.
        if (progressFor(player, log, def) < 1) {
            log.setProgress(def.id(), 1);
            player.setData(ModAttachments.QUESTS, log);
            syncBoard(player);
            player.displayClientMessage(Component.literal("§aObjective met — return to §eMayor Aldric§a to claim your reward."), false);
            player.displayClientMessage(Component.literal("§7The dungeon is discovered. Return to Mayor Aldric for your reward."), false);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs for every server player on every tick, so the common case exits on the cheap
        // comparison below.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        QuestLog log = player.getData(ModAttachments.QUESTS);
        QuestDef active = log.active();
        if (active == null) {
            return;
        }
        int displayedProgress = progressFor(player, log, active);
        // This loop is what updates the board for fetch quests. With fetchCount 16, holding 5
        // items shows 5; picking up 3 more makes it 8, and the change triggers one write and one
        // sync.
        if (displayedProgress == log.progress) {
            return;
        }
        log.progress = displayedProgress;
        player.setData(ModAttachments.QUESTS, log);
        syncBoard(player);
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // A kill counts only when the damage source's entity is a ServerPlayer.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        LivingEntity dead = event.getEntity();
        QuestLog log = player.getData(ModAttachments.QUESTS);
        EntityType<?> killed = dead.getType();
        boolean changed = false;
        boolean activeChanged = false;
        QuestDef active = log.active();
        // Loops over a copy of the accepted list, so one kill can advance every accepted slay
        // quest, not only the active one.
        for (String questId : new ArrayList<>(log.accepted)) {
            QuestDef quest = QuestDef.byId(questId);
            if (quest == null || quest.type != QuestType.SLAY) {
                continue;
            }
            boolean counts;
            if (quest.slayType == null) {
                // No slay type set: any Monster or BattleMobEntity counts.
                counts = dead instanceof Monster
                        || dead instanceof BattleMobEntity;
            } else {
                counts = quest.countsKill(killed);
            }
            if (!counts) {
                continue;
            }
            int current = log.progressFor(quest.id());
            // Kills past slayCount are neither counted nor announced.
            if (current >= quest.slayCount) {
                continue;
            }
            log.incrementProgress(quest.id(), 1);
            changed = true;
            // Tracks whether the cached log.progress, which mirrors only the active quest, needs a
            // refresh.
            if (active != null && active.id().equals(quest.id())) {
                activeChanged = true;
            }
            player.displayClientMessage(Component.literal("§8Quest §7" + quest.title + ": §f" + log.progressFor(quest.id()) + "§7/§f" + quest.slayCount), true);
            // The objective-met message is shown only for the active quest.
            if (log.progressFor(quest.id()) >= quest.slayCount && active != null && active.id().equals(quest.id())) {
                player.displayClientMessage(Component.literal("§aObjective met — return to §eMayor Aldric§a to claim your reward."), false);
            }
        }
        // However many quests counted the kill, the log is written and synced once per death.
        if (changed) {
            if (activeChanged) {
                log.progress = progressFor(player, log, active);
            }
            player.setData(ModAttachments.QUESTS, log);
            syncBoard(player);
        }
    }

    /**
     * Returns 0 for a null quest. FETCH is capped by each required count, and with a secondary
     * item the result is the smaller of the two. For example, needing 10 and holding 14 gives 10,
     * while needing 4 and holding 2 gives 2, so the result is 2. DISCOVER and SLAY read the stored
     * counter.
     */
    private static int progressFor(ServerPlayer player, QuestLog log, QuestDef def) {
        if (def == null) {
            return 0;
        }
        return switch (def.type) {
            case FETCH -> {
                int primary = Math.min(def.fetchCount, countItems(player, def.fetchItemOrAir()));
                if (def.secondaryFetchItem == null) {
                    yield primary;
                }
                int secondary = Math.min(def.secondaryFetchCount, countItems(player, def.secondaryFetchItem.get()));
                yield Math.min(primary, secondary);
            }
            case DISCOVER, SLAY -> log.progressFor(def.id());
        };
    }

    private static boolean hasItems(ServerPlayer player, Item item, int count) {
        return countItems(player, item) >= count;
    }

    /**
     * Adds up matching stacks over every slot the inventory reports, not only the main grid.
     */
    private static int countItems(ServerPlayer player, Item item) {
        int found = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(item)) {
                found += s.getCount();
            }
        }
        return found;
    }

    /**
     * Takes from matching slots in index order and stops once count is reached. If fewer items
     * exist, it removes what it finds; turnIn checks hasItems first.
     */
    private static void removeItems(ServerPlayer player, Item item, int count) {
        int left = count;
        for (int i = 0; i < player.getInventory().getContainerSize() && left > 0; i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(item)) {
                int take = Math.min(left, s.getCount());
                s.shrink(take);
                left -= take;
                // A stack shrunk to empty is replaced with ItemStack.EMPTY in its slot.
                if (s.isEmpty()) {
                    player.getInventory().setItem(i, ItemStack.EMPTY);
                }
            }
        }
    }
}

/*
 * Runs the character lifecycle on the server. On login it converts old equipment and book
 * enchantments into gems once per player, then opens the selection screen, from which a player
 * continues, creates or deletes a character. Creation and deletion both replace the progress and
 * quest attachments, reapply hero stats, then sync progress and identity to the client. Identity
 * sync sends the name, class title, class id and packed appearance, and the character panel also
 * calls it after appearance edits. Before each teleport to the hub town, the town is built near
 * the player.
 */
package com.norlevan.progress;

import com.norlevan.Norlevan;
import com.norlevan.combat.CombatState;
import com.norlevan.combat.PlayerCombatData;
import com.norlevan.hub.HubTown;
import com.norlevan.item.HowToPlayBook;
import com.norlevan.loot.GemData;
import com.norlevan.loot.GemService;
import com.norlevan.loot.Rarity;
import com.norlevan.net.CharacterIdentityPayload;
import com.norlevan.net.OpenCharacterSelectPayload;
import com.norlevan.quest.AchievementService;
import com.norlevan.quest.QuestLog;
import com.norlevan.quest.QuestService;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "norlevan")
public final class CharacterService {

    private CharacterService() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        migrateEquipmentEnchantments(player);

        // Open selection UI through the server task queue
        player.server.execute(() -> openSelect(player));
    }

    /**
     * Sends the client what the selection screen needs: whether a character exists, its name
     * (empty if null), the class id, and the level from progress.
     */
    public static void openSelect(ServerPlayer player) {
        CharacterData data = player.getData(ModAttachments.CHARACTER);
        PlayerProgress prog = player.getData(ModAttachments.PROGRESS);
        PacketDistributor.sendToPlayer(player, new OpenCharacterSelectPayload(
                data.created,
                data.name == null ? "" : data.name,
                data.classId,
                prog.level));
    }

    /** Returns an existing character to the town without regenerating gear. */
    public static void continueCharacter(ServerPlayer player) {
        CharacterData data = player.getData(ModAttachments.CHARACTER);
        // Without a created character there is nothing to continue, so the player is told and sent
        // back to selection.
        if (!data.created) {
            player.displayClientMessage(Component.literal(
                    "§cNo character to continue — create one first."), true);
            openSelect(player);
            return;
        }
        // Builds the hub near the player's current position before the teleport that relies on it.
        HubTown.ensureBuiltNear(player.server.overworld(), player.blockPosition());
        HubTown.teleportPlayerToHub(player);
        // Stats, progress and identity are pushed to the client before the welcome message; unlike
        // createCharacter, this leaves inventory and progress as they are.
        ProgressEvents.applyHeroStats(player);
        ProgressEvents.sync(player);
        syncIdentity(player);
        PlayerClass cls = data.playerClass();
        PlayerProgress prog = player.getData(ModAttachments.PROGRESS);
        String title = cls.titleFor(prog);
        player.displayClientMessage(Component.literal(
                "§6Welcome back, §f" + data.name + " §7the §e" + title + "§7. Buy gear in Hommlet — gold talks."), false);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.UI_TOAST_IN, SoundSource.PLAYERS, 1f, 1.1f);
    }

    /**
     * Size of the coin stack that createCharacter hands out.
     */
    public static final int STARTER_GOLD = 80;

    public static void createCharacter(ServerPlayer player, String rawName, int classId) {
        // An appearance of 0 unpacks to zero in every appearance field and false for both flags.
        createCharacter(player, rawName, classId, 0);
    }

    /** Deletes the current character and reopens character selection. */
    public static void deleteCharacter(ServerPlayer player) {
        // Strip inventory so slate resets cleanly
        player.getInventory().clearContent();
        // Each attachment is replaced by a fresh default object. Stats are then recomputed from
        // the empty progress before the sync, so the client sees the reset values.
        player.setData(ModAttachments.CHARACTER, new CharacterData());
        player.setData(ModAttachments.PROGRESS, new PlayerProgress());
        player.setData(ModAttachments.QUESTS, new QuestLog());
        player.setData(ModAttachments.COMBAT, new PlayerCombatData());
        ProgressEvents.applyHeroStats(player);
        ProgressEvents.sync(player);
        syncIdentity(player);
        player.displayClientMessage(Component.literal("§cCharacter deleted. Create a new hero."), false);
        openSelect(player);
    }

    public static void createCharacter(ServerPlayer player, String rawName, int classId, int appearancePacked) {
        // sanitizeName strips and caps the name at 16; an empty result falls back to the account
        // name. Anything shorter than 3 gets "Hero" appended and is cut to length+4, at most 15.
        // Examples: "Al" becomes "AlHero", "A" becomes "AHero", and an empty name becomes "Hero".
        String name = sanitizeName(rawName);
        if (name.isEmpty()) name = player.getGameProfile().getName();
        if (name.length() < 3) name = (name + "Hero").substring(0, Math.min(15, Math.max(3, name.length() + 4)));
        if (name.length() < 3) name = "Hero";

        // The stored classId is the ordinal of the class that byOrdinal resolves, not the raw
        // value the client sent.
        PlayerClass cls = PlayerClass.byOrdinal(classId);

        CharacterData data = player.getData(ModAttachments.CHARACTER);
        data.created = true;
        data.name = name;
        data.classId = cls.ordinal();
        // The appearance comes from the packed int; unpacking does not touch the name and class
        // set just above.
        data.unpackCosmetics(appearancePacked);
        player.setData(ModAttachments.CHARACTER, data);

        // Fresh character slot (overwrites any previous character)
        PlayerProgress prog = new PlayerProgress(
                1, 0,
                1, 0, 0, 0, 0, 0,
                java.util.List.of(),
                java.util.List.of("", "", "", "", "", "", "", ""));
        player.setData(ModAttachments.PROGRESS, prog);
        // The quest log is replaced before the starter quest starts, so the starter quest goes
        // into the new log.
        player.setData(ModAttachments.QUESTS, new QuestLog());
        QuestService.startStarterQuest(player);
        AchievementService.sync(player);

        // Hero stats are applied before the refill, so maxStamina and maxSpirit reflect the new
        // class and progress.
        ProgressEvents.applyHeroStats(player);

        // Full replenish
        PlayerCombatData combat = player.getData(ModAttachments.COMBAT);
        combat.stamina = ProgressEvents.maxStamina(player);
        combat.mana = ProgressEvents.maxSpirit(player);
        combat.state = CombatState.IDLE;

        // Equipment
        player.getInventory().clearContent();
        player.getInventory().add(new ItemStack(cls.resolveWeapon()));
        // Arrows are added only when the class weapon is the warden bow. An offhand item is added
        // only when the class defines one other than air.
        if (cls.resolveWeapon() == ModItems.WARDEN_BOW.get()) {
            player.getInventory().add(new ItemStack(Items.ARROW, 64));
        }
        if (cls.offhand() != Items.AIR) {
            player.getInventory().add(new ItemStack(cls.offhand()));
        }
        player.getInventory().add(new ItemStack(ModItems.GOLD_COIN.get(), STARTER_GOLD));
        player.getInventory().add(new ItemStack(ModItems.HEALTH_POTION.get(), 5));
        player.getInventory().add(new ItemStack(ModItems.MANA_POTION.get(), 3));
        player.getInventory().add(new ItemStack(ModItems.TOWN_PORTAL_SCROLL.get(), 3));
        player.getInventory().add(new ItemStack(ModItems.DUNGEON_COMPASS.get()));
        player.getInventory().add(new ItemStack(Items.APPLE, 5));
        player.getInventory().add(new ItemStack(Items.BREAD, 5));
        player.getInventory().add(new ItemStack(Items.COOKED_COD, 5));
        player.getInventory().add(HowToPlayBook.create());

        // As in continueCharacter, the hub is built and the player moved there before the sync.
        HubTown.ensureBuiltNear(player.server.overworld(), player.blockPosition());
        HubTown.teleportPlayerToHub(player);
        ProgressEvents.sync(player);
        syncIdentity(player);

        player.displayClientMessage(Component.literal(
                "§6§l" + name + "§r §7the §e" + cls.displayName + "§7 — §680 gold"), true);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.8f, 1.0f);
        Norlevan.LOGGER.info("Character created: {} ({}) for {}", name, cls.displayName,
                player.getGameProfile().getName());
    }

    /**
     * The attachment holds the last migration version run for this player. At 2 or above, the
     * whole pass is skipped, books included. The version is written only after both passes finish.
     */
    private static void migrateEquipmentEnchantments(ServerPlayer player) {
        int migrationVersion = 2;
        if (player.getData(ModAttachments.EQUIPMENT_GEM_MIGRATION_VERSION) >= migrationVersion) return;

        List<ItemStack> stacks = new ArrayList<>();
        stacks.add(player.getMainHandItem());
        stacks.add(player.getOffhandItem());
        player.getArmorSlots().forEach(stacks::add);
        for (ItemStack stack : stacks) {
            // Only socketed items are converted; items without sockets keep their enchantments.
            if (GemService.socketCount(stack) == 0) continue;
            ItemEnchantments enchantments = stack.get(DataComponents.ENCHANTMENTS);
            if (enchantments == null || enchantments.isEmpty()) continue;

            // Entries are read from the original enchantments while removals go to a mutable copy.
            // Curses are deleted outright. Other enchantments are removed only when they map to a
            // gem and that gem fits into a socket; otherwise they stay on the item.
            ItemEnchantments.Mutable remaining = new ItemEnchantments.Mutable(enchantments);
            for (Object2IntMap.Entry<Holder<Enchantment>> entry :
                    new ArrayList<>(enchantments.entrySet())) {
                GemData gem = GemService.fromEnchantment(entry.getKey(), entry.getIntValue());
                if (GemService.isCurse(entry.getKey())) {
                    remaining.removeIf(holder -> holder.equals(entry.getKey()));
                } else if (gem != null && GemService.insert(stack, gem)) {
                    remaining.removeIf(holder -> holder.equals(entry.getKey()));
                }
            }

            ItemEnchantments result = remaining.toImmutable();
            // An empty result removes the component rather than storing an empty enchantment list.
            if (result.isEmpty()) stack.remove(DataComponents.ENCHANTMENTS);
            else stack.set(DataComponents.ENCHANTMENTS, result);
        }

        migrateEnchantedBooks(player);
        player.setData(ModAttachments.EQUIPMENT_GEM_MIGRATION_VERSION, migrationVersion);
    }

    /**
     * Only the main inventory list is scanned, not armor or the offhand.
     */
    private static void migrateEnchantedBooks(ServerPlayer player) {
        for (int slot = 0; slot < player.getInventory().items.size(); slot++) {
            ItemStack stack = player.getInventory().items.get(slot);
            if (!stack.is(Items.ENCHANTED_BOOK)) continue;

            ItemEnchantments enchantments = stack.get(DataComponents.STORED_ENCHANTMENTS);
            if (enchantments == null || enchantments.isEmpty()) continue;

            ItemEnchantments.Mutable remaining = new ItemEnchantments.Mutable(enchantments);
            List<GemData> converted = new ArrayList<>();
            boolean changed = false;
            for (Object2IntMap.Entry<Holder<Enchantment>> entry :
                    new ArrayList<>(enchantments.entrySet())) {
                // Each convertible enchantment yields one gem per book in the stack, so 3 books
                // with 2 convertible enchantments give 6 gems. Curses are removed without a gem,
                // and enchantments with no gem mapping stay on the book.
                GemData gem = GemService.fromEnchantment(entry.getKey(), entry.getIntValue());
                if (GemService.isCurse(entry.getKey())) {
                    remaining.removeIf(holder -> holder.equals(entry.getKey()));
                    changed = true;
                    continue;
                }
                if (gem == null) continue;
                remaining.removeIf(holder -> holder.equals(entry.getKey()));
                changed = true;
                for (int copy = 0; copy < stack.getCount(); copy++) converted.add(gem);
            }

            // Books with nothing removed are left untouched.
            if (!changed) continue;
            ItemEnchantments leftover = remaining.toImmutable();
            // A book left with no stored enchantments is cleared from its slot; otherwise the
            // trimmed stack is written back.
            if (leftover.isEmpty()) player.getInventory().items.set(slot, ItemStack.EMPTY);
            else {
                stack.set(DataComponents.STORED_ENCHANTMENTS, leftover);
                player.getInventory().items.set(slot, stack);
            }
            for (GemData gem : converted) {
                // Every gem is created at rare rarity, and any that do not fit in the inventory
                // are dropped at the player's feet. The new gem stacks are not enchanted books, so
                // later passes of the slot loop skip them.
                ItemStack gemStack = GemService.createGem(gem, Rarity.RARE);
                if (!player.getInventory().add(gemStack)) player.drop(gemStack, false);
            }
        }
    }

    /**
     * Trims the name, removes section signs (chat formatting codes), newlines, carriage returns
     * and tabs, then caps it at 16 characters; null gives an empty string.
     */
    private static String sanitizeName(String raw) {
        if (raw == null) return "";
        String trimmed = raw.trim().replaceAll("[§\\n\\r\\t]", "");
        if (trimmed.length() > 16) trimmed = trimmed.substring(0, 16);
        return trimmed;
    }

    /**
     * The title comes from the class and current progress, and packCosmetics folds the appearance
     * into one int for the payload.
     */
    public static void syncIdentity(ServerPlayer player) {
        CharacterData data = player.getData(ModAttachments.CHARACTER);
        PlayerProgress prog = player.getData(ModAttachments.PROGRESS);
        String title = data.playerClass().titleFor(prog);
        PacketDistributor.sendToPlayer(player,
                new CharacterIdentityPayload(data.name == null ? "" : data.name, title, data.classId,
                        data.packCosmetics()));
    }
}

/*
 * Defines the fixed catalogue of town quests as enum constants, each bundling a quest kind,
 * display texts, what to fetch or slay, and gold, hero XP and item rewards. Quests are stored and
 * looked up by a lowercase form of the constant name through id and byId. objectiveLine builds the
 * objective text for a quest, available gates some quests behind the completion of an earlier one,
 * and countsKill decides whether a killed entity type advances a SLAY quest, grouping related mob
 * variants together. Fetch items and item rewards are held as suppliers, so registry items are
 * resolved only when get is called.
 */
package com.norlevan.quest;

import com.norlevan.registry.ModItems;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Each constant passes its values in constructor order: kind, title, offer text, completion text,
 * fetch item and count, an optional second fetch item and count, slay type and count, gold, hero
 * XP, then an item reward supplier. DISCOVER quests leave both fetch item and slay type null and
 * pass a slay count of 1.
 */
public enum QuestDef {
    /**
     * MINE_RIFT has no prerequisite, and its item reward supplier yields an empty stack.
     */
    MINE_RIFT(
            QuestType.DISCOVER,
            "Find the Abandoned Mine",
            "The first dungeon gate is marked near Hommlet. Find the ruin, open the rift, and descend into the mine.",
            "You found the mine beneath the ruin. The dark has noticed you now.",
            null, 0,
            null, 1,
            25, 40,
            () -> ItemStack.EMPTY),
    SUNKEN_CRYPT_RIFT(
            QuestType.DISCOVER,
            "Find the Sunken Crypt",
            "The Foreman is dead, but the mine was only the first wound. Follow the revealed gate and descend into the Sunken Crypt.",
            "The crypt is open to you now. Whatever sleeps below has heard your name.",
            null, 0,
            null, 1,
            45, 70,
            () -> new ItemStack((ItemLike) ModItems.MANA_POTION.get(), 2)),
    /**
     * Unlocked only after SUNKEN_CRYPT_RIFT is completed; its objective asks for 8 of the
     * ectoplasm item.
     */
    MAGE_TOWER(
            QuestType.FETCH,
            "A Tower for the Unquiet",
            "The dead below the crypt left ectoplasm in their wake. Bring it to the town mage and the sealed tower may open.",
            "The tower answers. Its windows burn blue against the dark.",
            () -> (Item) ModItems.ECTOPLASM.get(), 8,
            null, 0,
            55, 90,
            () -> new ItemStack((ItemLike) ModItems.MAGIC_GEM.get(), 2)),
    STONE_RUN(
            QuestType.FETCH,
            "Stone for the Walls",
            "The plaza paving is cracked. Bring me cobblestone so the masons can shore it up.",
            "The walls will hold a little longer. Norlevan endures.",
            () -> Items.COBBLESTONE, 100,
            null, 0,
            25, 40,
            () -> new ItemStack((ItemLike) ModItems.HEALTH_POTION.get(), 2)),
    /**
     * Besides plain zombies, countsKill also credits husks, drowned and zombie villagers toward
     * the 10 kills.
     */
    ZOMBIE_CULL(
            QuestType.SLAY,
            "Cull the Dead",
            "Night brings shambling dead to our gates. Put down ten zombies — plain or husk.",
            "Fewer corpses at the gate. The watchmen sleep easier.",
            null, 0,
            EntityType.ZOMBIE, 10,
            30, 55,
            () -> new ItemStack(Items.IRON_SWORD)),
    LOG_HAUL(
            QuestType.FETCH,
            "Timber for the Stables",
            "The stable needs timber for stalls and tack racks. Fetch oak logs — any oak will do.",
            "The stable is ready for more mounts and better tack.",
            () -> Items.OAK_LOG, 64,
            null, 0,
            25, 45,
            () -> new ItemStack(Items.HAY_BLOCK, 8)),
    /**
     * The only constant that uses the longer constructor, so objectiveLine appends the dandelion
     * requirement after the wheat one.
     */
    TAVERN_SUPPLIES(
            QuestType.FETCH,
            "Supplies for the Tavern",
            "Mara can brew the town's first beer, but needs 100 wheat and 100 dandelions.",
            "The vats are bubbling. Mara can now serve the tavern's full menu.",
            () -> Items.WHEAT, 100,
            () -> Items.DANDELION, 100,
            null, 0,
            40, 65,
            () -> new ItemStack(Items.HONEY_BOTTLE, 4)),
    SKELETON_HUNT(
            QuestType.SLAY,
            "Bone Collectors",
            "Skeletons pick at our graves. Break eight of them — strays count too.",
            "Bones for the ossuary, quiet for the living.",
            null, 0,
            EntityType.SKELETON, 8,
            28, 50,
            () -> new ItemStack((ItemLike) ModItems.MANA_POTION.get(), 2)),
    IRON_TITHE(
            QuestType.FETCH,
            "Iron Tithe",
            "The blacksmith's stores run low. Sixteen iron ingots for the town forge.",
            "Steel for the guards. Norlevan's hammers ring again.",
            () -> Items.IRON_INGOT, 16,
            null, 0,
            35, 60,
            () -> new ItemStack((ItemLike) ModItems.GOLD_COIN.get(), 15)),
    SPIDER_CLEAR(
            QuestType.SLAY,
            "Webs in the Dark",
            "Spiders nest too close to the road. Clear twelve of them.",
            "The road is passable. Travellers will thank you — eventually.",
            null, 0,
            EntityType.SPIDER, 12,
            25, 45,
            () -> new ItemStack(Items.STRING, 24)),
    FOOD_RESERVE(
            QuestType.FETCH,
            "Winter Stores",
            "Fill the larder: cooked beef for the watch.",
            "Full bellies, steady hands. A mayor's favourite kind of heroism.",
            () -> Items.COOKED_BEEF, 24,
            null, 0,
            22, 40,
            () -> new ItemStack((ItemLike) ModItems.HEALTH_POTION.get(), 3)),
    /**
     * A null slay type with a count of 20 makes countsKill accept every kill passed to it and
     * objectiveLine read "Slay 20 monsters".
     */
    ANY_MONSTER(
            QuestType.SLAY,
            "Night Watch",
            "Patrol the dark. Twenty hostile kills of any kind — prove the walls still hold.",
            "You stood the watch. Norlevan remembers its defenders.",
            null, 0,
            null, 20,
            40, 80,
            () -> new ItemStack((ItemLike) ModItems.GOLD_COIN.get(), 25));

    public final QuestType type;
    public final String title;
    public final String offerText;
    public final String completeText;
    /**
     * Null for quests without a fetch item, in which case fetchItemOrAir falls back to air.
     */
    @Nullable public final Supplier<Item> fetchItem;
    public final int fetchCount;
    /**
     * Set only when a FETCH quest needs a second item; objectiveLine reads it only when it is
     * non-null.
     */
    @Nullable public final Supplier<Item> secondaryFetchItem;
    public final int secondaryFetchCount;
    /** null = any monster for SLAY */
    @Nullable public final EntityType<?> slayType;
    /**
     * Target kill count; the DISCOVER constants pass 1 here.
     */
    public final int slayCount;
    public final int goldReward;
    public final int heroXpReward;
    /** Primary item on completion; empty if gold-only. */
    public final Supplier<ItemStack> itemReward;

    /**
     * Short form for quests with at most one fetch item; it delegates with a null secondary item
     * and a secondary count of 0.
     */
    QuestDef(
            QuestType type,
            String title,
            String offerText,
            String completeText,
            @Nullable Supplier<Item> fetchItem,
            int fetchCount,
            @Nullable EntityType<?> slayType,
            int slayCount,
            int goldReward,
            int heroXpReward,
            Supplier<ItemStack> itemReward
    ) {
        this(type, title, offerText, completeText, fetchItem, fetchCount, null, 0,
                slayType, slayCount, goldReward, heroXpReward, itemReward);
    }

    /**
     * Full constructor that stores every value as given, with no checks on counts or nulls.
     */
    QuestDef(
            QuestType type,
            String title,
            String offerText,
            String completeText,
            @Nullable Supplier<Item> fetchItem,
            int fetchCount,
            @Nullable Supplier<Item> secondaryFetchItem,
            int secondaryFetchCount,
            @Nullable EntityType<?> slayType,
            int slayCount,
            int goldReward,
            int heroXpReward,
            Supplier<ItemStack> itemReward
    ) {
        this.type = type;
        this.title = title;
        this.offerText = offerText;
        this.completeText = completeText;
        this.fetchItem = fetchItem;
        this.fetchCount = fetchCount;
        this.secondaryFetchItem = secondaryFetchItem;
        this.secondaryFetchCount = secondaryFetchCount;
        this.slayType = slayType;
        this.slayCount = slayCount;
        this.goldReward = goldReward;
        this.heroXpReward = heroXpReward;
        this.itemReward = itemReward;
    }

    /**
     * Lowercases the constant name with the root locale, so SKELETON_HUNT becomes skeleton_hunt
     * regardless of the system locale; QuestLog stores these strings.
     */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Inverse of id: uppercases the text and resolves it through valueOf, so "iron_tithe" and
     * "IRON_TITHE" both give IRON_TITHE. Null, empty or unknown ids return null instead of
     * throwing, so callers must handle null.
     */
    public static QuestDef byId(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        try {
            return QuestDef.valueOf(id.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Fixed-size list view over a fresh values() array, in declaration order.
     */
    public static List<QuestDef> all() {
        return Arrays.asList(values());
    }

    /**
     * Returns air when the quest has no fetch item, so callers get an Item without dereferencing a
     * null supplier.
     */
    public Item fetchItemOrAir() {
        return fetchItem == null ? Items.AIR : fetchItem.get();
    }

    /**
     * Builds the objective text from the quest kind. DISCOVER texts are hardcoded: MINE_RIFT gets
     * the mine line, and any other DISCOVER quest gets the crypt line.
     */
    public String objectiveLine() {
        if (type == QuestType.DISCOVER) {
            return this == MINE_RIFT
                    ? "Find and enter the Abandoned Mine"
                    : "Find and enter the Sunken Crypt";
        }
        if (type == QuestType.FETCH) {
            Item item = fetchItemOrAir();
            // Uses the item's description text, so STONE_RUN reads "Bring 100 × " followed by the
            // cobblestone name.
            String objective = "Bring " + fetchCount + " × " + item.getDescription().getString();
            if (secondaryFetchItem != null) {
                objective += " and " + secondaryFetchCount + " × "
                        + secondaryFetchItem.get().getDescription().getString();
            }
            return objective;
        }
        // Only SLAY quests reach this point; a null slay type yields a generic monster line.
        if (slayType == null) {
            return "Slay " + slayCount + " monsters";
        }
        return "Slay " + slayCount + " × " + slayType.getDescription().getString();
    }

    /**
     * Checks prerequisites against completed ids. SUNKEN_CRYPT_RIFT needs MINE_RIFT, MAGE_TOWER
     * needs SUNKEN_CRYPT_RIFT, LOG_HAUL and IRON_TITHE need STONE_RUN, and TAVERN_SUPPLIES and
     * FOOD_RESERVE need LOG_HAUL. It does not check whether the quest itself is already completed.
     */
    public boolean available(Collection<String> completed) {
        if (this == SUNKEN_CRYPT_RIFT) {
            return completed.contains(MINE_RIFT.id());
        }
        if (this == MAGE_TOWER) {
            return completed.contains(SUNKEN_CRYPT_RIFT.id());
        }
        if (this == LOG_HAUL) {
            return completed.contains(STONE_RUN.id());
        }
        if (this == TAVERN_SUPPLIES) {
            return completed.contains(LOG_HAUL.id());
        }
        if (this == IRON_TITHE) {
            return completed.contains(STONE_RUN.id());
        }
        if (this == FOOD_RESERVE) {
            return completed.contains(LOG_HAUL.id());
        }
        // Quests not listed above have no prerequisite.
        return true;
    }

    /**
     * Non-SLAY quests never count kills, a null slay type counts every kill, and an exact type
     * match always counts.
     */
    public boolean countsKill(EntityType<?> killed) {
        if (type != QuestType.SLAY) {
            return false;
        }
        if (slayType == null) {
            return true;
        }
        if (killed == slayType) {
            return true;
        }
        // Variant families: a zombie quest also counts husks, drowned and zombie villagers, so
        // killing a drowned advances ZOMBIE_CULL. Skeleton quests also count strays, wither
        // skeletons and bogged, and spider quests also count cave spiders.
        if (slayType == EntityType.ZOMBIE) {
            return killed == EntityType.HUSK || killed == EntityType.DROWNED
                    || killed == EntityType.ZOMBIE_VILLAGER;
        }
        if (slayType == EntityType.SKELETON) {
            return killed == EntityType.STRAY || killed == EntityType.WITHER_SKELETON
                    || killed == EntityType.BOGGED;
        }
        if (slayType == EntityType.SPIDER) {
            return killed == EntityType.CAVE_SPIDER;
        }
        // Any other slay type counts only exact matches.
        return false;
    }
}

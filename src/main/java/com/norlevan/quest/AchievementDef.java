/*
 * Defines the fixed catalogue of achievements, each carrying a display title, a description line,
 * a numeric goal and a trigger tag. AchievementService compares stored progress against goal to
 * decide completion and matches trigger strings against game data, such as "level" for hero level
 * or "boss_" plus an entity type path for kills. Per-player state is keyed by id(), the lowercased
 * constant name, so renaming a constant changes the key under which progress is saved, and byId
 * maps a saved key back to its constant.
 */
package com.norlevan.quest;

import java.util.Locale;

/**
 * Declaration order is the order values() returns, which sets the scan order for byId and the
 * per-tick "level" loop in AchievementService.
 */
public enum AchievementDef {
    /**
     * A goal of 1 means a single reported event completes the entry; larger goals are thresholds
     * that the highest reported value must reach, since progress never goes down.
     */
    FIRST_BLOOD("First Blood", "Defeat your first hostile creature.", 1, "kill"),
    LEVEL_5("Apprentice", "Reach level 5.", 5, "level"),
    LEVEL_10("Seasoned", "Reach level 10.", 10, "level"),
    LEVEL_20("Veteran", "Reach level 20.", 20, "level"),
    LEVEL_30("Elite", "Reach level 30.", 30, "level"),
    LEVEL_40("Legend", "Reach level 40.", 40, "level"),
    /**
     * Goal 50 is compared directly against the hero level that onTick feeds to every "level"
     * entry, so the six "level" entries complete at levels 5, 10, 20, 30, 40 and 50.
     */
    LEVEL_50("The Long Road", "Reach the maximum hero level.", 50, "level"),
    MINE_ENTER("Into the Dark", "Enter the Abandoned Mine.", 1, "mine_enter"),
    /**
     * Boss triggers are "boss_" followed by an entity type registry path; onKill builds the same
     * string from the dead entity, so a kill whose type path is "foreman" completes this entry.
     */
    MINE_CLEAR("Mine Survivor", "Defeat the Abandoned Mine boss.", 1, "boss_foreman"),
    CRYPT_ENTER("Below the Water", "Enter the Sunken Crypt.", 1, "crypt_enter"),
    CRYPT_CLEAR("Crypt Breaker", "Defeat the Sunken Crypt boss.", 1, "boss_crypt_warden"),
    GRAKK_ENTER("The Tooth", "Enter Grakk-Tooth Fortress.", 1, "grakk_enter"),
    GRAKK_CLEAR("Warchief Down", "Defeat Warchief Grakk.", 1, "boss_warchief_grakk"),
    WEALD_CLEAR("Heart of the Weald", "Defeat Heartwood.", 1, "boss_heartwood"),
    FROZEN_CLEAR("Cold Iron", "Defeat the Pale Warden.", 1, "boss_pale_warden"),
    EMBER_CLEAR("Ashes to Ashes", "Defeat the Ember Prophet.", 1, "boss_ember_prophet"),
    FOUNDRY_CLEAR("Clocked Out", "Defeat the Foundry Colossus.", 1, "boss_foundry_colossus"),
    VAULT_CLEAR("No More Secrets", "Defeat the Hollow King.", 1, "boss_hollow_king"),
    /**
     * Goal 8 is compared against the count of completed boss entries that onKill recounts, so all
     * eight entries in bossAchievements must be held before this completes.
     */
    CAMPAIGN_CLEAR("The Last Gate", "Clear every dungeon in the campaign.", 8, "dungeons"),
    DEATH_FALL("Gravity Wins", "Die from fall damage.", 1, "death_fall"),
    DEATH_DROWN("No Gills", "Drown and return to Hommlet.", 1, "death_drown"),
    DEATH_FIRE("Burn Notice", "Die while on fire.", 1, "death_fire"),
    DEATH_LAVA("Too Hot", "Die in lava.", 1, "death_lava"),
    DEATH_VOID("Long Way Down", "Fall into the void.", 1, "death_void"),
    DEATH_MOB("Bad Day", "Be defeated by a hostile creature.", 1, "death_mob"),
    FALL_25("Freefall", "Fall at least 25 blocks and survive.", 1, "fall_25"),
    FALL_100("Terminal Velocity", "Fall at least 100 blocks and survive.", 1, "fall_100"),
    DROWN_SURVIVE("Hold Your Breath", "Escape water with one heart or less.", 1, "drown_survive"),
    FIRE_SURVIVE("Walk It Off", "Survive while burning.", 1, "fire_survive"),
    VOID_EDGE("Edge of the World", "Stand at the world border.", 1, "border"),
    NETHER_STEP("A Different Hell", "Enter the Nether.", 1, "nether"),
    END_STEP("The Far Shore", "Enter the End.", 1, "end"),
    HIGH_GROUND("Above the Clouds", "Stand above height 200.", 1, "height_200"),
    LOW_GROUND("Down Where It Is Dark", "Reach below height 0.", 1, "height_0"),
    DEEP_DARK("Mind the Silence", "Visit the Deep Dark.", 1, "deep_dark"),
    PORTAL_USE("Road Home", "Use a town portal.", 1, "town_portal"),
    PORTAL_RETURN("Not So Fast", "Return through a dungeon portal.", 1, "dungeon_return"),
    MAP_OPEN("Cartographer", "Open the field chart.", 1, "map_open"),
    COMPASS_USE("Pointed in the Right Direction", "Use the dungeon compass.", 1, "compass"),
    CHEST_OPEN("What Is Inside?", "Open a chest outside Hommlet.", 1, "chest"),
    HIDDEN_CHEST("Eagle Eyes", "Find a chest hidden below ground.", 1, "hidden_chest"),
    SLEEP("A Moment of Peace", "Sleep through a night.", 1, "sleep"),
    CRAFT_TABLE("Hands-On", "Craft a crafting table.", 1, "craft_table"),
    CRAFT_ANVIL("Hammer and Nail", "Use an anvil.", 1, "anvil"),
    CRAFT_ENCHANTING("Old Runes", "Use an enchanting table.", 1, "enchanting"),
    CRAFT_GEM("Gemcutter", "Create a magical gem.", 1, "gem"),
    SOCKET_GEM("Set in Stone", "Socket a gem into equipment.", 1, "socket"),
    EXTRACT_GEM("Careful Hands", "Extract a gem without destroying it.", 1, "extract"),
    REPAIR_CROSSBOW("Field Repairs", "Repair a crossbow with iron.", 1, "crossbow_repair"),
    LEARNING_BOTTLE("Knowledge Is Power", "Use a Bottle of Learning.", 1, "learning_bottle"),
    BACKPACK("Pack Rat", "Obtain a backpack.", 1, "backpack"),
    FULL_BACKPACK("Prepared", "Fill every backpack slot.", 1, "full_backpack"),
    ALL_ARMOR("Ironclad", "Wear a complete set of armour.", 1, "full_armor"),
    SHIELD_UP("Hold the Line", "Block an attack with a shield.", 1, "shield"),
    PARRY("Read the Swing", "Parry an attack.", 1, "parry"),
    DODGE("Untouchable", "Dodge an incoming attack.", 1, "dodge"),
    CRITICAL("Called Shot", "Land a critical hit.", 1, "critical"),
    PERFECT_FIGHT("Clean Work", "Defeat a dungeon boss without dying in the run.", 1, "perfect_boss"),
    LOW_HEALTH("One More Hit", "Defeat an enemy with one heart remaining.", 1, "low_health"),
    NO_WEAPON("Improvised", "Defeat a hostile creature bare-handed.", 1, "bare_hands"),
    AXE_FIGHTER("The Axe Remembers", "Defeat an enemy with an axe.", 1, "axe_kill"),
    BOW_HUNTER("First Arrow", "Defeat an enemy with a bow or crossbow.", 1, "ranged_kill"),
    SPELLCASTER("Arcane Spark", "Cast a class ability for the first time.", 1, "ability"),
    TALENT_LEARNED("A Chosen Path", "Learn your first talent.", 1, "talent"),
    TALENT_TREE("Specialist", "Learn five talents in one tree.", 5, "talents_tree"),
    ALL_TREES("Many Roads", "Learn a talent from three different trees.", 3, "talent_trees"),
    /**
     * The trigger differs from "level", so the per-tick level loop does not drive this entry even
     * though it also uses goal 10.
     */
    LEVEL_WITHOUT_DEATH("Still Standing", "Reach level 10 without dying.", 10, "level_no_death"),
    ROTTEN_LEATHER("Useful Filth", "Turn rotten flesh into leather.", 1, "rotten_leather"),
    /**
     * Triggers need not be unique: "keys" is shared with ALL_KEYS, "quests" by three entries and
     * "days" by two, each with its own goal.
     */
    FOUR_KEYS("Keyring", "Collect four dungeon keys.", 4, "keys"),
    ALL_KEYS("Master Key", "Collect every dungeon key.", 8, "keys"),
    MAGIC_GEM("Shiny", "Find a magical gem as loot.", 1, "gem_loot"),
    RARE_GEM("Worth More Alive", "Find a rare or better gem.", 1, "rare_gem"),
    THREE_GEMS("Colour Theory", "Socket three different gem types.", 3, "gem_types"),
    SECRET_ROOM("Behind the Wall", "Find a concealed dungeon room.", 1, "secret_room"),
    DARKNESS("No Torch", "Cross a dungeon room without placing light.", 1, "dark_room"),
    LONE_SURVIVOR("Last One Out", "Leave a dungeon with one heart or less.", 1, "low_dungeon_exit"),
    TREASURE_HUNTER("Treasure Hunter", "Open 25 dungeon chests.", 25, "dungeon_chests"),
    RELIC_COLLECTOR("Relic Collector", "Collect five unique dungeon relics.", 5, "relics"),
    DUNGEON_MAP("Charted Territory", "Reveal eight dungeon locations on the map.", 8, "reveals"),
    FAST_CLEAR("Against the Clock", "Clear a dungeon within ten minutes.", 1, "fast_clear"),
    PARTY("Strength in Numbers", "Enter a dungeon while another player is inside.", 1, "party"),
    RESCUE("Pull Them Out", "Return a fallen party member through a portal.", 1, "rescue"),
    NO_FALL_DAMAGE("Soft Landing", "Complete a dungeon without taking fall damage.", 1, "no_fall_dungeon"),
    NO_ARMOR("Cloth and Courage", "Enter a dungeon wearing no armour.", 1, "no_armor_dungeon"),
    NIGHT_DUNGEON("Night Shift", "Enter a dungeon after sunset.", 1, "night_dungeon"),
    RAIN_DUNGEON("Bad Weather", "Enter a dungeon during rain.", 1, "rain_dungeon"),
    VILLAGER_TRADE("Fair Trade", "Complete a villager trade.", 1, "trade"),
    CARTOGRAPHER_TRADE("Follow the Chart", "Buy a dungeon compass from the cartographer.", 1, "cartographer_trade"),
    MAYOR_QUESTS("Good Citizen", "Complete five mayor quests.", 5, "quests"),
    MAYOR_QUESTS_25("Reliable", "Complete 25 mayor quests.", 25, "quests"),
    MAYOR_QUESTS_100("Hommlet Hero", "Complete 100 mayor quests.", 100, "quests"),
    /**
     * The underscore is a Java digit separator, so the goal is 10000.
     */
    WORLD_WALKER("World Walker", "Travel 10,000 blocks from your starting point.", 10_000, "travel"),
    ROAD_TRIP("Road Trip", "Travel 1,000 blocks without sleeping.", 1_000, "travel_streak"),
    COMPASS_LOST("Wrong Way", "Walk 500 blocks away from your compass target.", 500, "wrong_way"),
    PHOTO_FINISH("Photo Finish", "Stand within one block of a dungeon boss after victory.", 1, "boss_close"),
    SECRET_NAME("Who Put That There?", "Discover an easter egg sign.", 1, "easter_egg"),
    FIFTY_DAYS("A Long Season", "Survive 50 in-game days.", 50, "days"),
    ONE_HUNDRED_DAYS("Settled In", "Survive 100 in-game days.", 100, "days"),
    ALL_BOSSES("Boss Rush", "Defeat every campaign boss.", 8, "bosses"),
    /**
     * The meta entry is completed by checkMeta from the number of other entries held, not by
     * reaching this goal; on completion the goal is stored as its progress.
     */
    WORLD_COMPLETE("World Complete", "Earn every other achievement.", 99, "meta");

    /**
     * Shown to the player after the achievement banner when the entry completes.
     */
    private final String title;
    private final String description;
    /**
     * Completion threshold; also written as the stored progress once the entry completes.
     */
    private final int goal;
    /**
     * Tag that event handlers compare with equals; several constants may share one tag.
     */
    private final String trigger;

    AchievementDef(String title, String description, int goal, String trigger) {
        this.title = title;
        this.description = description;
        this.goal = goal;
        this.trigger = trigger;
    }

    /**
     * Lowercases the constant name with Locale.ROOT so the key does not vary with the server's
     * default locale; LEVEL_5 gives "level_5".
     */
    public String id() { return this.name().toLowerCase(Locale.ROOT); }
    public String title() { return this.title; }
    public String description() { return this.description; }
    public int goal() { return this.goal; }
    public String trigger() { return this.trigger; }

    /**
     * Linear, case-sensitive scan over all constants: null or an unknown key returns null, and
     * "LEVEL_5" does not match because ids are lowercase.
     */
    public static AchievementDef byId(String id) {
        if (id == null) return null;
        for (AchievementDef def : values()) if (def.id().equals(id)) return def;
        return null;
    }
}

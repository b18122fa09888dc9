/*
 * Builds a fixed list of talent nodes when the class loads, turning each tree's 18 ordered names
 * into nodes whose tier, point requirement, id, active flag and icon key come from their position.
 * Node.canLearn checks one node against a player's set of learned ids, using treePoints and the
 * shared NODES list for the exclusivity check. The lookup methods filter or copy that list.
 * starterActives returns fixed ids for each class, and hybridTitle names a title from the two
 * trees of a class with the most learned nodes.
 */
package com.norlevan.progress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Authored talent trees: four trees of 18 nodes each for the cleric, rogue and mage classes.
 *
 * <p>Tier 5 holds the tree's capstone. The two tier-4 keystones of a tree exclude each other.</p>
 */
public final class ClassTalentCatalog {
    /**
     * Each constant belongs to one class. Its lowercased name() prefixes every node id, and its
     * name() forms the keys in hybridTitle, so renaming a constant changes both.
     */
    public enum Tree {
        RADIANCE(PlayerClass.CLERIC, "Radiance"), BENEDICTION(PlayerClass.CLERIC, "Benediction"),
        AEGIS(PlayerClass.CLERIC, "Aegis"), ZEAL(PlayerClass.CLERIC, "Zeal"),
        SHADOW(PlayerClass.ROGUE, "Shadow"), MARKSMANSHIP(PlayerClass.ROGUE, "Marksmanship"),
        TRICKERY(PlayerClass.ROGUE, "Trickery"), SKIRMISHER(PlayerClass.ROGUE, "Skirmisher"),
        FLAME(PlayerClass.MAGE, "Flame"), FROST(PlayerClass.MAGE, "Frost"),
        STORM(PlayerClass.MAGE, "Storm"), ARCANA(PlayerClass.MAGE, "Arcana");

        public final PlayerClass playerClass;
        public final String displayName;
        Tree(PlayerClass playerClass, String displayName) { this.playerClass = playerClass; this.displayName = displayName; }
    }

    /**
     * ranks throughout is the set of learned node ids. A node counts as learned only when its id
     * is in the set, and there is no rank count.
     */
    public record Node(String id, PlayerClass playerClass, Tree tree, int tier,
                       int requiresTreePoints, String displayName, String description,
                       boolean active, boolean keystone, boolean capstone,
                       String exclusiveGroup, String[] requiresAny, String iconKey) {
        /**
         * Returns false when there are no points, the node is already learned, the level is below
         * the tier minimum, too few nodes are learned in this tree, no id in a non-empty
         * requiresAny is learned, or another node of the same exclusive group is learned. For
         * example, a tier-3 node needs level 6 and 8 learned nodes in its tree.
         */
        public boolean canLearn(Set<String> ranks, int availablePoints, int level) {
            if (availablePoints <= 0 || ranks.contains(id) || level < minimumLevel(tier)) return false;
            if (treePoints(tree, ranks) < requiresTreePoints) return false;
            if (requiresAny != null && requiresAny.length > 0 && Arrays.stream(requiresAny).noneMatch(ranks::contains)) return false;
            // This scans every node in the catalog. The reference test other != this excludes the
            // node itself. Because both keystones of a tree share the group "keystone", learning
            // index 13 blocks index 14, and the reverse.
            return exclusiveGroup == null || NODES.stream().noneMatch(other -> other != this
                    && other.tree == tree && exclusiveGroup.equals(other.exclusiveGroup) && ranks.contains(other.id));
        }

        /**
         * Tier 1 needs level 1, tier 2 level 3, tier 3 level 6 and tier 4 level 10. Any other
         * tier, including the capstone tier 5, needs level 15.
         */
        private static int minimumLevel(int tier) {
            return switch (tier) { case 1 -> 1; case 2 -> 3; case 3 -> 6; case 4 -> 10; default -> 15; };
        }
    }

    /**
     * Filled only by the static block below, in call order. That order fixes the list order that
     * the lookups return and the numbering of the icon keys.
     */
    private static final List<Node> NODES = new ArrayList<>();
    static {
        // Each call passes the tree, the capstone's id suffix, 18 names in index order, the
        // indices forced active and a capstone name.
        add(Tree.RADIANCE, "final_judgement", new String[] {
                "Holy Bolt", "Smite", "Blinding Light", "Consecrate", "Exorcism",
                "Judgement Mark", "Purge", "Dawnstrike", "Radiant Reach", "Sun Brand",
                "Sacred Pressure", "Burning Truth", "Lightbearer", "Inquisitor", "Sunforged",
                "Radiant Focus", "Final Preparation", "Final Judgement"}, new int[] {0, 1, 4, 7}, "Final Judgement");
        add(Tree.BENEDICTION, "miracle", new String[] {
                "Heal", "Renew", "Circle of Light", "Cleanse", "Potion Grace",
                "Rescue", "Bless", "Beacon", "Soothing Prayer",
                "Shared Renewal", "Graceful Hands", "Mercy", "Lifeline", "Healer",
                "Redeemer", "Devoted Heart", "Miracle Preparation", "Miracle"}, new int[] {0, 1, 3, 6}, "Miracle");
        add(Tree.AEGIS, "sacred_refuge", new String[] {
                "Barrier", "Group Ward", "Element Ward", "Intercept Light", "Sanctuary",
                "Iron Faith", "Safe Haven", "Shelter", "Ward Mastery",
                "Holy Bulwark", "Guarded Step", "Last Refuge", "Aegis Focus", "Warden",
                "Bulwark Saint", "Consecrated Ground", "Refuge Preparation", "Sacred Refuge"}, new int[] {0, 1, 2, 4}, "Sacred Refuge");
        add(Tree.ZEAL, "divine_wrath", new String[] {
                "Hammer Strike", "Judgement Blow", "Consecrate Weapon", "Zealous Combo",
                "Faith from Parry", "Holy Retort", "Crusader's Pace", "Righteous Charge", "Zeal Training",
                "Smite Chain", "Hallowed Edge", "Wrathful Guard", "Zeal Focus", "Crusader",
                "Zealot", "Blessed Weapon", "Wrath Preparation", "Divine Wrath"}, new int[] {0, 1, 3, 7}, "Divine Wrath");
        add(Tree.SHADOW, "from_the_darkness", new String[] {
                "Stealth", "Soft Step", "Backstab", "Shadow Step",
                "Decoy", "Silence", "Mark Prey", "Fade",
                "Ambush", "Vanish on Kill", "Shadow Veil", "Blindside",
                "Smoke Exit", "Nightblade", "Ghost", "Prey Focus",
                "Darkness Preparation", "From the Darkness"}, new int[] {0, 2, 3, 6}, "From the Darkness");
        add(Tree.MARKSMANSHIP, "perfect_shot", new String[] {
                "Quickdraw", "Charged Shot", "Piercing Arrow", "Multishot",
                "Ricochet", "Weak Point", "Steady Breath", "Moving Shot",
                "Sniper Calm", "Volley", "Explosive Tip", "Focus Draw",
                "Aim Discipline", "Deadeye", "Skirmish Archer", "True Line",
                "Perfect Aim", "Perfect Shot"}, new int[] {0, 1, 3, 5}, "Perfect Shot");
        add(Tree.TRICKERY, "chain_reaction", new String[] {
                "Poison Coat", "Caltrops", "Tripwire Kit", "Blast Trap",
                "Smoke Bomb", "Flash Powder", "Decoy Trap", "Trap Link",
                "Venom Cloud", "Oil Flask", "Hidden Blade", "Toxic Setup",
                "Trap Focus", "Saboteur Prime", "Poisoner", "Volatile Mixture",
                "Chain Preparation", "Chain Reaction"}, new int[] {0, 1, 4, 5}, "Chain Reaction");
        add(Tree.SKIRMISHER, "untouchable", new String[] {
                "Dual Rhythm", "Dodge Attack", "Combo Points", "Afterimage",
                "Riposte Light", "Vault", "Slide", "Momentum Kill",
                "Quick Feet", "Killer Flow", "Rolling Cut", "Momentum", "Skirmish Focus",
                "Blade Dancer", "Cutthroat", "Dancing Edge",
                "Untouchable Preparation", "Untouchable"}, new int[] {0, 1, 5, 6}, "Untouchable");
        add(Tree.FLAME, "conflagration", new String[] {
                "Firebolt", "Fireball", "Flame Wall", "Ember Meteor",
                "Burning Ground", "Cauterize", "Ignite", "Fuel",
                "Heat Wave", "Inferno Mod", "Scorch", "Kindled Core",
                "Flame Focus", "Pyromancer", "Ashbringer", "Living Flame",
                "Conflagration Preparation", "Conflagration"}, new int[] {0, 1, 2, 3}, "Conflagration");
        add(Tree.FROST, "absolute_zero", new String[] {
                "Ice Bolt", "Frost Nova", "Ice Wall", "Ice Armour",
                "Freeze Ground", "Shatter", "Chill Bolt", "Glacier",
                "Cold Snap", "Frozen Heart", "Brittle", "Deep Freeze",
                "Frost Focus", "Cryomancer", "Glacial", "Winter's Reach",
                "Absolute Preparation", "Absolute Zero"}, new int[] {0, 1, 2, 3}, "Absolute Zero");
        add(Tree.STORM, "eye_of_the_storm", new String[] {
                "Lightning Bolt", "Chain Lightning", "Blink", "Storm Field",
                "Orb", "Shock", "Static", "Thunderstrike",
                "Arc Current", "Storm Eye", "Conductive", "Surge",
                "Storm Focus", "Stormcaller", "Zephyr", "Tempest",
                "Eye Preparation", "Eye of the Storm"}, new int[] {0, 1, 2, 3}, "Eye of the Storm");
        // Arcana forces indices 4 to 7 active. Mana Shield at index 5 is also on the named starter
        // list in add.
        add(Tree.ARCANA, "overflow", new String[] {
                "Mana Pool", "Regen", "Efficiency", "Cooldown",
                "Echo Bolt", "Mana Shield", "Convert", "Spellweave",
                "Arcane Echo", "Reserve", "Focused Casting", "Spell Memory",
                "Arcana Focus", "Archmage", "Savant", "Overchannel",
                "Overflow Preparation", "Overflow"}, new int[] {4, 5, 6, 7}, "Overflow");
    }

    /**
     * Appends all 18 nodes of one tree to NODES. A node's index in names alone decides its tier
     * and keystone or capstone role.
     */
    private static void add(Tree tree, String capstoneId, String[] names,
                            int[] activeNodes, String capstoneName) {
        // Thrown during static initialisation, this surfaces as an ExceptionInInitializerError and
        // leaves the class unusable.
        if (names.length != 18) throw new IllegalArgumentException("Every GDD tree must have 18 nodes");
        for (int i = 0; i < names.length; i++) {
            // Indices 0 to 4 are tier 1 (five nodes), 5 to 8 are tier 2, 9 to 12 are tier 3, 13 to
            // 16 are tier 4, and 17 is the capstone. For example, index 10 is tier 3.
            int tier = i < 5 ? 1 : i < 9 ? 2 : i < 13 ? 3 : i < 17 ? 4 : 5;
            // These are points already spent in this tree. Tier 2 needs 4 of the 5 tier-1 nodes,
            // tier 3 needs 8 of 9, tier 4 needs all 13 lower nodes, and the capstone needs 16 of
            // 17.
            int required = switch (tier) { case 1 -> 0; case 2 -> 4; case 3 -> 8; case 4 -> 13; default -> 16; };
            // Only indices 13 and 14 are keystones. Indices 15 and 16 are also tier 4 but are
            // neither keystone nor exclusive.
            boolean keystone = tier == 4 && (i == 13 || i == 14);
            boolean capstone = tier == 5;
            // Capstone ids use the given suffix instead of a slug, giving for example
            // "radiance_final_judgement".
            String suffix = capstone ? capstoneId : slug(names[i]);
            // For example, SHADOW with "Shadow Step" gives "shadow_shadow_step", one of the ids
            // that starterActives returns.
            String id = tree.name().toLowerCase(Locale.ROOT) + '_' + suffix;
            String group = keystone ? "keystone" : null;
            // A node is active if it is a keystone, a capstone, at a listed index, or on the named
            // starter list below. Each check can only set the flag, never clear it.
            boolean active = keystone || capstone;
            for (int activeNode : activeNodes) active |= activeNode == i;
            active |= switch (names[i]) {
                case "Shadow Step", "Charged Shot", "Smoke Bomb", "Dodge Attack",
                     "Firebolt", "Ice Bolt", "Lightning Bolt", "Mana Shield",
                     "Holy Bolt", "Heal", "Barrier", "Hammer Strike" -> true;
                default -> false;
            };
            // NODES.size() is read before this add, so icon keys number nodes across all trees
            // from zero. The first Radiance node gets catalog/000 and the first Benediction node
            // gets catalog/018.
            NODES.add(new Node(id, tree.playerClass, tree, tier, required, names[i],
                    active ? "Unlocks an active class ability." : "Changes how this class plays.",
                    active, keystone, capstone, group, null,
                    String.format(Locale.ROOT, "catalog/%03d", NODES.size())));
        }
    }

    private static String slug(String value) {
        // Lowercases the name, collapses each run of non-alphanumeric characters into one
        // underscore, then trims a leading or trailing underscore. For example, "Crusader's Pace"
        // becomes "crusader_s_pace".
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("(^_|_$)", "");
    }

    /**
     * All three lookups return unmodifiable lists, so callers cannot alter NODES through them.
     */
    public static List<Node> all() { return List.copyOf(NODES); }
    public static List<Node> forClass(PlayerClass clazz) { return NODES.stream().filter(n -> n.playerClass == clazz).toList(); }
    public static List<Node> forTree(Tree tree) { return NODES.stream().filter(n -> n.tree == tree).toList(); }
    /**
     * Does a case-insensitive linear scan. Returns null for a null id or an id with no match.
     */
    public static Node byId(String id) { return id == null ? null : NODES.stream().filter(n -> n.id.equalsIgnoreCase(id)).findFirst().orElse(null); }

    /**
     * Counts learned nodes that belong to this tree. Ids from other trees or unknown ids in the
     * set are ignored.
     */
    public static int treePoints(Tree tree, Set<String> ranks) {
        int total = 0;
        for (Node node : forTree(tree)) if (ranks.contains(node.id)) total++;
        return total;
    }

    /**
     * The rogue, mage and cleric ids follow the id scheme in add. As an exhaustive switch
     * expression over the enum, adding a PlayerClass constant without a case here is a compile
     * error.
     */
    public static List<String> starterActives(PlayerClass clazz) {
        return switch (clazz) {
            case WARRIOR -> List.of("bul_bash", "bul_taunt", "jug_stomp", "arms_cleave");
            case ROGUE -> List.of("shadow_shadow_step", "marksmanship_charged_shot", "trickery_smoke_bomb", "skirmisher_dodge_attack");
            case MAGE -> List.of("flame_firebolt", "frost_ice_bolt", "storm_lightning_bolt", "arcana_mana_shield");
            case CLERIC -> List.of("radiance_holy_bolt", "benediction_heal", "aegis_barrier", "zeal_hammer_strike");
        };
    }

    public static String hybridTitle(PlayerClass clazz, Set<String> ranks) {
        List<Tree> trees = java.util.Arrays.stream(Tree.values()).filter(t -> t.playerClass == clazz).toList();
        Tree best = null, second = null;
        int bestScore = -1, secondScore = -1;
        for (Tree tree : trees) {
            int score = treePoints(tree, ranks);
            // Keeps the top two scores. Because the comparison is strict, an earlier tree keeps
            // first place on a tie, and a later tree with the same score becomes second.
            if (score > bestScore) { second = best; secondScore = bestScore; best = tree; bestScore = score; }
            else if (score > secondScore) { second = tree; secondScore = score; }
        }
        // Both leading trees need at least 12 learned nodes. For example, scores of 14 and 11 give
        // null.
        if (best == null || second == null || bestScore < 12 || secondScore < 12) return null;
        // Sorting the two constant names alphabetically makes the key independent of which tree
        // leads. FROST first with FLAME second still gives "FLAME:FROST", which maps to Primalist.
        String key = best.name().compareTo(second.name()) < 0 ? best.name() + ':' + second.name() : second.name() + ':' + best.name();
        return switch (clazz) {
            // The default branch of each inner switch covers the one remaining pair of that
            // class's four trees. For a rogue, that is SKIRMISHER with TRICKERY.
            case WARRIOR -> null;
            case ROGUE -> switch (key) {
                case "MARKSMANSHIP:SHADOW" -> "Nightstalker"; case "SHADOW:TRICKERY" -> "Assassin";
                case "SHADOW:SKIRMISHER" -> "Phantom"; case "MARKSMANSHIP:TRICKERY" -> "Saboteur";
                case "MARKSMANSHIP:SKIRMISHER" -> "Ranger"; default -> "Cutthroat";
            };
            case MAGE -> switch (key) {
                case "FLAME:FROST" -> "Primalist"; case "FLAME:STORM" -> "Tempest";
                case "ARCANA:FLAME" -> "Archmage"; case "FROST:STORM" -> "Elementalist";
                case "ARCANA:FROST" -> "Spellbinder"; default -> "Arcanist";
            };
            case CLERIC -> switch (key) {
                case "BENEDICTION:RADIANCE" -> "Saint"; case "AEGIS:RADIANCE" -> "Lightwarden";
                case "RADIANCE:ZEAL" -> "Inquisitor"; case "AEGIS:BENEDICTION" -> "Hospitaller";
                case "BENEDICTION:ZEAL" -> "Crusader"; default -> "Templar";
            };
        };
    }

    private ClassTalentCatalog() {}
}

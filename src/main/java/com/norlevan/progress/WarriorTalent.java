/*
 * Defines the warrior talent catalogue as enum constants spread over the ARMS, BULWARK, JUGGERNAUT
 * and DISCIPLINE trees, each carrying its tree, tier, tree-count threshold, display text,
 * alternative prerequisites and an optional exclusive group. canLearn combines these fields. It
 * rejects a talent that is already learned or when no points are unspent, then checks the tier's
 * level minimum, the number of learned talents in the same tree (counted by treePoints through
 * forTree), any one prerequisite, and conflicts within an exclusive group. Learned sets hold the
 * lowercase ids produced by id(), while prerequisites are stored as constant names and lowercased
 * before lookup. byId maps ids back to constants, and requireLabels uses it to turn prerequisites
 * into display names.
 */
package com.norlevan.progress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Warrior talent definitions.
 * <p>Tier gating: each tier requires a minimum player level, points spent in the same tree,
 * and any one of the listed prereqs. Keystones sharing an exclusive group are mutually exclusive.</p>
 */
public enum WarriorTalent {

    // ======== ARMS ========
    ARMS_SWORD(TalentTree.ARMS, 1, 0, "Sword Training", "Faster light attacks with swords.", null, null),
    ARMS_AXE(TalentTree.ARMS, 1, 0, "Axe Training", "Lights apply Bleed for 3s.", null, null),
    ARMS_MACE(TalentTree.ARMS, 1, 0, "Mace Training", "Heavies deal +25% poise damage.", null, null),
    ARMS_SPEAR(TalentTree.ARMS, 1, 0, "Spear Training", "Thrust reach +0.6 blocks.", null, null),
    ARMS_TWOHAND(TalentTree.ARMS, 1, 0, "Two-Hand Focus", "2H heavies +15% damage.", null, null),
    /**
     * Although tier 1 with a threshold of 0, this talent is still gated by requiresAny, so any one
     * of the five weapon trainings must be learned first.
     */
    ARMS_MOMENTUM(TalentTree.ARMS, 1, 0, "Weapon Momentum", "Hits generate Fury.", new String[]{"ARMS_SWORD", "ARMS_AXE", "ARMS_MACE", "ARMS_SPEAR", "ARMS_TWOHAND"}, null),
    ARMS_POWERFUL(TalentTree.ARMS, 1, 0, "Powerful Blows", "Heavy attacks deal +8% damage.", null, null),

    /**
     * The tree-point thresholds 0, 4, 8, 13 and 16 pair with the level minimums in canLearn. For
     * example, Riposte needs ARMS_SWORD, player level 3 and at least 4 learned ARMS talents.
     */
    ARMS_RIPOSTE(TalentTree.ARMS, 2, 4, "Riposte", "Perfect parries enable a counterattack.", new String[]{"ARMS_SWORD"}, null),
    ARMS_CLEAVE(TalentTree.ARMS, 2, 4, "Cleaving Strike", "Unlock wide cleave active (F-bar).", new String[]{"ARMS_AXE", "ARMS_POWERFUL"}, null),
    ARMS_CRUSH(TalentTree.ARMS, 2, 4, "Crushing Impact", "Unlock overhead crush active.", new String[]{"ARMS_MACE", "ARMS_POWERFUL"}, null),
    /**
     * Both listed prerequisites are themselves tier 2, so this talent is only reachable after
     * another tier-2 ARMS talent is learned.
     */
    ARMS_BREAK(TalentTree.ARMS, 2, 4, "Armour Breaker", "Heavies apply Sunder (−10% armour 5s).", new String[]{"ARMS_CLEAVE", "ARMS_CRUSH"}, null),

    ARMS_DUEL(TalentTree.ARMS, 3, 8, "Duel Mastery", "+30 ms parry window vs a single foe.", new String[]{"ARMS_RIPOSTE"}, null),
    ARMS_HEAVY_M(TalentTree.ARMS, 3, 8, "Heavy Weapon Mastery", "2H heavies ignore 15% KB resist.", new String[]{"ARMS_TWOHAND"}, null),
    ARMS_EXEC_SETUP(TalentTree.ARMS, 3, 8, "Execution Setup", "Enemies below 20% HP marked Execute.", new String[]{"ARMS_BREAK"}, null),
    ARMS_CADENCE(TalentTree.ARMS, 3, 8, "Weapon Cadence", "Light→light→heavy refunds 8 stamina.", new String[]{"ARMS_DUEL", "ARMS_HEAVY_M"}, null),

    /**
     * Shares the "arms_key" group with ARMS_KEY_RAVAGER, so canLearn refuses either one once the
     * other is in the learned set.
     */
    ARMS_KEY_DUELIST(TalentTree.ARMS, 4, 13, "Duelist Edge", "Keystone: perfect parries grant +15 Fury.", new String[]{"ARMS_CADENCE"}, "arms_key"),
    ARMS_KEY_RAVAGER(TalentTree.ARMS, 4, 13, "Ravager", "Keystone: cleaves cost −20% stamina.", new String[]{"ARMS_CADENCE"}, "arms_key"),
    /**
     * Tier 4 but with no exclusive group, so isKeystone returns false here, and it can be taken
     * alongside either ARMS keystone.
     */
    ARMS_EXECUTION(TalentTree.ARMS, 4, 13, "Execution", "Finisher on Execute-marked foes.", new String[]{"ARMS_EXEC_SETUP"}, null),

    /**
     * Listing both keystones makes the capstone reachable through either branch of the exclusive
     * pair.
     */
    ARMS_CAPSTONE(TalentTree.ARMS, 5, 16, "Master of War", "Capstone: bonus by equipped weapon family.", new String[]{"ARMS_KEY_DUELIST", "ARMS_KEY_RAVAGER"}, null),

    // ======== BULWARK ========
    BUL_SHIELD_WALL(TalentTree.BULWARK, 1, 0, "Shield Wall", "Block stamina cost −15% with shield.", null, null),
    BUL_GUARD(TalentTree.BULWARK, 1, 0, "Guard Stance", "Move 10% faster while blocking.", null, null),
    BUL_TAUNT(TalentTree.BULWARK, 1, 0, "Taunt Shout", "Unlock taunt active — force mob aggro 4s.", null, null),
    /**
     * A tier-1 talent with a prerequisite, so Shield Wall must be learned before Brace even at
     * player level 1.
     */
    BUL_BRACE(TalentTree.BULWARK, 1, 0, "Brace", "Blocking reduces knockback 40%.", new String[]{"BUL_SHIELD_WALL"}, null),
    BUL_PARRY_DRILL(TalentTree.BULWARK, 1, 0, "Parry Drill", "Perfect parry window +30 ms.", null, null),

    BUL_BASH(TalentTree.BULWARK, 2, 4, "Shield Bash", "Unlock shield bash active.", new String[]{"BUL_BRACE"}, null),
    BUL_CHARGE(TalentTree.BULWARK, 2, 4, "Shield Charge", "Unlock short shield charge dash.", new String[]{"BUL_GUARD"}, null),
    BUL_WIDER(TalentTree.BULWARK, 2, 4, "Wider Guard", "Block cone +15°.", new String[]{"BUL_PARRY_DRILL"}, null),
    BUL_HOLD(TalentTree.BULWARK, 2, 4, "Hold the Line", "Allies in 4m gain −5% damage while you block.", new String[]{"BUL_BASH", "BUL_WIDER"}, null),
    BUL_DURABILITY(TalentTree.BULWARK, 2, 4, "Shield Durability", "Offhand shield loses durability slower.", new String[]{"BUL_SHIELD_WALL"}, null),

    BUL_INTERCEPT(TalentTree.BULWARK, 3, 8, "Intercept", "Redirect next hit on a nearby ally to you.", new String[]{"BUL_HOLD"}, null),
    BUL_COUNTER(TalentTree.BULWARK, 3, 8, "Counterguard", "Bash after perfect parry is free.", new String[]{"BUL_BASH"}, null),
    BUL_PHALANX(TalentTree.BULWARK, 3, 8, "Phalanx", "2+ allies blocking nearby: +8% block strength.", new String[]{"BUL_HOLD"}, null),
    BUL_RHYTHM(TalentTree.BULWARK, 3, 8, "Bulwark Rhythm", "Perfect parry generates +10 Fury.", new String[]{"BUL_COUNTER", "BUL_PHALANX"}, null),
    BUL_DIR(TalentTree.BULWARK, 3, 8, "Directional Guard", "Full block only frontal 120°.", new String[]{"BUL_WIDER"}, null),

    BUL_KEY_IRON(TalentTree.BULWARK, 4, 13, "Iron Wall", "Keystone: block converts more damage to stamina.", new String[]{"BUL_RHYTHM"}, "bul_key"),
    BUL_KEY_CAPTAIN(TalentTree.BULWARK, 4, 13, "Vanguard Captain", "Keystone: taunt radius +3, allies +parry window.", new String[]{"BUL_RHYTHM"}, "bul_key"),

    BUL_CAPSTONE(TalentTree.BULWARK, 5, 16, "Unbroken Line", "Capstone: perfect block grants allies DR 3s.", new String[]{"BUL_KEY_IRON", "BUL_KEY_CAPTAIN"}, null),

    // ======== JUGGERNAUT ========
    JUG_IRON(TalentTree.JUGGERNAUT, 1, 0, "Iron Hide", "−5% damage taken.", null, null),
    JUG_PLATING(TalentTree.JUGGERNAUT, 1, 0, "Heavy Plating", "+15 maximum poise.", null, null),
    JUG_UNYIELDING(TalentTree.JUGGERNAUT, 1, 0, "Unyielding", "+knockback resistance.", null, null),
    JUG_POISE(TalentTree.JUGGERNAUT, 1, 0, "Poise Core", "+10 maximum poise.", null, null),
    JUG_RETORT(TalentTree.JUGGERNAUT, 1, 0, "Retort", "Reflect 3 melee damage (1s ICD).", null, null),

    JUG_STOMP(TalentTree.JUGGERNAUT, 2, 4, "Stomp", "Unlock ground stomp active.", new String[]{"JUG_POISE"}, null),
    JUG_ADVANCE(TalentTree.JUGGERNAUT, 2, 4, "Advance", "Sprint costs 15% less stamina.", new String[]{"JUG_UNYIELDING"}, null),
    JUG_CC(TalentTree.JUGGERNAUT, 2, 4, "CC Resist", "Slowness/stun duration −25%.", new String[]{"JUG_IRON"}, null),
    JUG_CORE(TalentTree.JUGGERNAUT, 2, 4, "Juggernaut Core", "3+ nearby foes: −8% damage taken.", new String[]{"JUG_STOMP", "JUG_CC"}, null),
    JUG_REFLECT(TalentTree.JUGGERNAUT, 2, 4, "Spiked Plates", "Retort +2 damage.", new String[]{"JUG_RETORT"}, null),

    JUG_SHOCK(TalentTree.JUGGERNAUT, 3, 8, "Shockwave", "Stomp radius increased.", new String[]{"JUG_STOMP"}, null),
    JUG_IMMOVABLE(TalentTree.JUGGERNAUT, 3, 8, "Immovable", "No knockback while blocking.", new String[]{"JUG_CORE"}, null),
    JUG_BLOODIED(TalentTree.JUGGERNAUT, 3, 8, "Bloodied Stand", "Below 40% HP: +10% damage.", new String[]{"JUG_CORE"}, null),
    JUG_WARPATH(TalentTree.JUGGERNAUT, 3, 8, "Warpath", "Less slow while heavy attacking.", new String[]{"JUG_ADVANCE"}, null),
    JUG_FORTIFY(TalentTree.JUGGERNAUT, 3, 8, "Fortify", "Standing your ground grants +10% armour.", new String[]{"JUG_IMMOVABLE", "JUG_CORE"}, null),
    JUG_LAST_STAND(TalentTree.JUGGERNAUT, 3, 8, "Last Stand", "Below 25% health: gain brief resistance after a hit.", new String[]{"JUG_BLOODIED", "JUG_IRON"}, null),

    JUG_KEY_COLOSSUS(TalentTree.JUGGERNAUT, 4, 13, "Colossus", "Keystone: +25 poise, −5% move speed.", new String[]{"JUG_WARPATH", "JUG_IMMOVABLE"}, "jug_key"),
    JUG_KEY_AVALANCHE(TalentTree.JUGGERNAUT, 4, 13, "Avalanche", "Keystone: stomp CD −30%, leaves slow zone.", new String[]{"JUG_SHOCK"}, "jug_key"),

    JUG_CAPSTONE(TalentTree.JUGGERNAUT, 5, 16, "Living Fortress", "Capstone: more armour/poise as HP falls.", new String[]{"JUG_KEY_COLOSSUS", "JUG_KEY_AVALANCHE"}, null),

    // ======== DISCIPLINE ========
    DIS_CONDITIONING(TalentTree.DISCIPLINE, 1, 0, "Conditioning", "+25 maximum stamina.", null, null),
    DIS_SECOND_WIND(TalentTree.DISCIPLINE, 1, 0, "Second Wind", "Kills restore 25 stamina.", null, null),
    DIS_FURY_SPARK(TalentTree.DISCIPLINE, 1, 0, "Fury Spark", "Light hits generate Fury.", null, null),
    DIS_SPRINT(TalentTree.DISCIPLINE, 1, 0, "Sprint Attack", "Sprinting into a light costs less stamina.", new String[]{"DIS_CONDITIONING"}, null),
    DIS_RECOVERY(TalentTree.DISCIPLINE, 1, 0, "Recovery", "Faster stamina regeneration.", null, null),

    DIS_DODGE_STRIKE(TalentTree.DISCIPLINE, 2, 4, "Dodge Strike", "Attack out of dodge refunds stamina.", new String[]{"DIS_SPRINT"}, null),
    DIS_FURY_ENGINE(TalentTree.DISCIPLINE, 2, 4, "Fury Engine", "Fury generation +20%.", new String[]{"DIS_FURY_SPARK"}, null),
    DIS_CHAIN(TalentTree.DISCIPLINE, 2, 4, "Chain Links", "Combo window +4 ticks.", new String[]{"DIS_RECOVERY"}, null),
    DIS_CORE(TalentTree.DISCIPLINE, 2, 4, "Discipline Core", "Max Fury +20.", new String[]{"DIS_FURY_ENGINE", "DIS_CHAIN"}, null),

    DIS_ADRENALINE(TalentTree.DISCIPLINE, 3, 8, "Adrenaline", "Below 30% HP: +15% attack speed.", new String[]{"DIS_CORE"}, null),
    DIS_WHIRL(TalentTree.DISCIPLINE, 3, 8, "Whirl Start", "Unlock short whirlwind active.", new String[]{"DIS_DODGE_STRIKE"}, null),
    DIS_CLEAN(TalentTree.DISCIPLINE, 3, 8, "Clean Recovery", "Missed heavies refund 30% stamina.", new String[]{"DIS_CHAIN"}, null),
    DIS_FLOW(TalentTree.DISCIPLINE, 3, 8, "Battle Flow", "Spending Fury briefly hastes you.", new String[]{"DIS_ADRENALINE", "DIS_WHIRL"}, null),
    DIS_FURY_SURGE(TalentTree.DISCIPLINE, 3, 8, "Fury Surge", "Dodges and perfect parries grant additional Fury.", new String[]{"DIS_FURY_ENGINE", "DIS_DODGE_STRIKE"}, null),
    DIS_EVASION(TalentTree.DISCIPLINE, 3, 8, "Evasion", "Dodge recovery ends one tick sooner.", new String[]{"DIS_DODGE_STRIKE", "DIS_RECOVERY"}, null),

    DIS_KEY_WARMASTER(TalentTree.DISCIPLINE, 4, 13, "Warmaster", "Keystone: Fury decay slower OOC.", new String[]{"DIS_FLOW"}, "dis_key"),
    DIS_KEY_STORM(TalentTree.DISCIPLINE, 4, 13, "Stormblade", "Keystone: whirl costs Fury not stamina.", new String[]{"DIS_FLOW"}, "dis_key"),

    DIS_CAPSTONE(TalentTree.DISCIPLINE, 5, 16, "Relentless", "Capstone: spending Fury restores stamina + extends combo.", new String[]{"DIS_KEY_WARMASTER", "DIS_KEY_STORM"}, null);

    /**
     * The tree whose learned talents treePoints counts for this talent's threshold check.
     */
    public final TalentTree tree;
    public final int tier;
    /**
     * Compared against the number of learned talents in the same tree, where each learned talent
     * adds one, so 4 means four learned talents of this tree.
     */
    public final int requiresTreePoints;
    public final String displayName;
    public final String description;
    /**
     * Upper-case constant names, any one of which satisfies the prerequisite; null means the
     * talent has none.
     */
    public final String[] requiresAny;
    /**
     * A shared lowercase tag for mutually exclusive talents; null means the talent conflicts with
     * nothing.
     */
    public final String exclusiveGroup;

    WarriorTalent(TalentTree tree, int tier, int requiresTreePoints, String displayName, String description, String[] requiresAny, String exclusiveGroup) {
        this.tree = tree;
        this.tier = tier;
        this.requiresTreePoints = requiresTreePoints;
        this.displayName = displayName;
        this.description = description;
        this.requiresAny = requiresAny;
        this.exclusiveGroup = exclusiveGroup;
    }

    /**
     * The lowercase constant name is the key used in learned sets, e.g. ARMS_SWORD becomes
     * "arms_sword"; Locale.ROOT keeps the mapping independent of the default locale.
     */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Requires both tier 4 and a group, so a tier-4 talent without a group, such as
     * ARMS_EXECUTION, does not count as a keystone.
     */
    public boolean isKeystone() {
        return tier == 4 && exclusiveGroup != null;
    }

    public boolean isCapstone() {
        return tier == 5;
    }

    /**
     * A fixed list of constants that unlock an active ability; every other talent is reported as
     * passive.
     */
    public boolean isActive() {
        return switch (this) {
            case ARMS_CLEAVE, ARMS_CRUSH, ARMS_EXECUTION,
                    BUL_TAUNT, BUL_BASH, BUL_CHARGE,
                    JUG_STOMP,
                    DIS_WHIRL -> true;
            default -> false;
        };
    }

    /**
     * Returns a new mutable list in declaration order, which is empty if no constant belongs to
     * the given tree.
     */
    public static List<WarriorTalent> forTree(TalentTree tree) {
        List<WarriorTalent> list = new ArrayList<>();
        for (WarriorTalent t : values()) {
            if (t.tree == tree) list.add(t);
        }
        return list;
    }

    /**
     * Upper-casing lets both "arms_sword" and "ARMS_SWORD" resolve; an unknown name makes valueOf
     * throw IllegalArgumentException, which is turned into a null result.
     */
    public static WarriorTalent byId(String id) {
        if (id == null) return null;
        try {
            return valueOf(id.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Counts only this tree's talents that appear in the learned set, so ids from other trees or
     * unknown strings are ignored.
     */
    public static int treePoints(TalentTree tree, Set<String> learned) {
        int n = 0;
        for (WarriorTalent t : forTree(tree)) {
            if (learned.contains(t.id())) n++;
        }
        return n;
    }

    /**
     * The learned set must be non-null because contains is called on it directly. Example:
     * ARMS_KEY_DUELIST with one unspent point, level 10, 13 learned ARMS talents including
     * arms_cadence and without arms_key_ravager returns true, while the same state at level 9
     * returns false.
     */
    public boolean canLearn(Set<String> learned, int unspentPoints, int playerLevel) {
        // A talent already learned, or an unspent count of zero or less, is refused before any
        // tree or prerequisite work is done.
        if (learned.contains(id()) || unspentPoints <= 0) {
            return false;
        }
        // Minimum player level per tier
        int minLevel = switch (tier) {
            case 1 -> 1;
            case 2 -> 3;
            case 3 -> 6;
            case 4 -> 10;
            case 5 -> 15;
            // A tier outside 1 to 5 falls back to the lowest level gate instead of blocking the
            // talent.
            default -> 1;
        };
        if (playerLevel < minLevel) {
            return false;
        }
        // For example, BUL_BASH needs at least 4 BULWARK ids in the learned set, regardless of how
        // many talents from other trees are learned.
        if (treePoints(tree, learned) < requiresTreePoints) {
            return false;
        }
        // A null or empty array means no prerequisite; otherwise a single learned entry is enough.
        if (requiresAny != null && requiresAny.length > 0) {
            boolean ok = false;
            for (String req : requiresAny) {
                // Prerequisites are stored upper-case while the learned set holds ids, so each
                // entry is lowercased to match the id() form.
                if (learned.contains(req.toLowerCase(Locale.ROOT))) {
                    ok = true;
                    break;
                }
            }
            if (!ok) {
                return false;
            }
        }
        // Any other constant with the same group tag that is already learned blocks this one; with
        // learned containing "dis_key_storm", DIS_KEY_WARMASTER is refused.
        if (exclusiveGroup != null) {
            for (WarriorTalent t : values()) {
                if (t != this && exclusiveGroup.equals(t.exclusiveGroup) && learned.contains(t.id())) {
                    return false;
                }
            }
        }
        // A capstone also needs one of its listed talents to be learned; unlike the earlier loop,
        // this one does not stop at the first match and scans every entry.
        if (isCapstone() && requiresAny != null) {
            boolean key = false;
            for (String req : requiresAny) {
                if (learned.contains(req.toLowerCase(Locale.ROOT))) {
                    key = true;
                }
            }
            if (!key) {
                return false;
            }
        }
        // Reaching this point means every gate passed; no points are spent and the learned set is
        // not changed here.
        return true;
    }

    /**
     * Maps each prerequisite to its display name and falls back to the raw string when byId finds
     * no constant, e.g. ARMS_CLEAVE yields ["Axe Training", "Powerful Blows"].
     */
    public List<String> requireLabels() {
        if (requiresAny == null || requiresAny.length == 0) {
            // Both List.of and Stream.toList give unmodifiable lists, so callers cannot add to the
            // result.
            return List.of();
        }
        return Arrays.stream(requiresAny)
                .map(s -> {
                    WarriorTalent t = byId(s);
                    return t == null ? s : t.displayName;
                })
                .toList();
    }
}

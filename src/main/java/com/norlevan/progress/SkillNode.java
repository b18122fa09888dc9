/*
 * Lists the per-class skill nodes, each with a display name, a description, a required level, a
 * required count of learned nodes, a keystone flag and, for keystones, a subclass title.
 * ProgressEvents.learn picks a node by ordinal, records it in PlayerProgress.learnedMask through
 * bit(), and uses the keystone flag and title to announce a subclass. The grants* predicates group
 * nodes from different classes that share one effect, whatever their display names.
 */
package com.norlevan.progress;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-class skill nodes, each gated by level and by the number of nodes
 * already learned. Keystone nodes carry a subclass title.
 */
public enum SkillNode {

    // WARRIOR (not learnable through learn(); warriors use the talent matrix)
    W_CONDITIONING (PlayerClass.WARRIOR, "Conditioning", "+25 maximum stamina", 1, 0, false, null),
    /**
     * The columns after the two texts are the required level, the required node count, the
     * keystone flag and the subclass title; Vitality here needs level 1 and no earlier nodes.
     */
    W_VITALITY     (PlayerClass.WARRIOR, "Vitality",     "+8 maximum HP",                  1, 0, false, null),
    W_BULWARK      (PlayerClass.WARRIOR, "Bulwark",      "Blocking drains 25% less stamina", 2, 1, false, null),
    W_CRUSHER      (PlayerClass.WARRIOR, "Crusher",      "Heavy attacks deal +40% poise damage", 3, 2, false, null),
    W_SECOND_WIND  (PlayerClass.WARRIOR, "Second Wind",  "Kills restore 25 stamina",       4, 2, false, null),
    W_RIPOSTE      (PlayerClass.WARRIOR, "Riposte",      "Perfect parries automatically counterattack", 5, 3, false, null),
    /**
     * Each class ends with two keystones that share one requirement, here level 6 with 4 nodes
     * learned, and their titles are what learn announces as the subclass.
     */
    W_BERSERKER    (PlayerClass.WARRIOR, "Path of Blood","Keystone: become a Berserker — raw aggression", 6, 4, true, "Berserker"),
    W_PALADIN      (PlayerClass.WARRIOR, "Path of Oaths","Keystone: become a Paladin — righteous steel", 6, 4, true, "Paladin"),

    // ROGUE
    R_FLEETFOOT    (PlayerClass.ROGUE,   "Fleetfoot",    "Steps and rolls cost 20% less stamina", 1, 0, false, null),
    R_RELENTLESS   (PlayerClass.ROGUE,   "Relentless",   "Melee hits refund 4 stamina",    2, 1, false, null),
    /**
     * Requirements are set per entry, not by position: Conditioning here needs level 2 but no
     * earlier nodes, while Relentless above needs one.
     */
    R_CONDITIONING (PlayerClass.ROGUE,   "Conditioning", "+25 maximum stamina",           2, 0, false, null),
    R_SECOND_WIND  (PlayerClass.ROGUE,   "Second Wind",  "Kills restore 25 stamina",       3, 2, false, null),
    R_CRUSHER      (PlayerClass.ROGUE,   "Bonebreaker",  "Heavy attacks deal +40% poise damage", 4, 2, false, null),
    R_ASSASSIN     (PlayerClass.ROGUE,   "Path of Knives","Keystone: become an Assassin — silent death", 5, 3, true, "Assassin"),
    R_ARCHER       (PlayerClass.ROGUE,   "Path of the Bow","Keystone: become an Archer — deadly aim", 5, 3, true, "Archer"),

    // MAGE
    M_VITALITY     (PlayerClass.MAGE,    "Vitality",     "+8 maximum HP",                  1, 0, false, null),
    M_CONDITIONING (PlayerClass.MAGE,    "Focus",        "+25 maximum stamina (channel longer)", 1, 0, false, null),
    M_FLEETFOOT    (PlayerClass.MAGE,    "Blink Step",   "Steps and rolls cost 20% less stamina", 2, 1, false, null),
    M_RELENTLESS   (PlayerClass.MAGE,    "Arcane Feedback","Melee hits refund 4 stamina",   3, 2, false, null),
    M_SECOND_WIND  (PlayerClass.MAGE,    "Mana Well",    "Kills restore 25 stamina",       4, 2, false, null),
    M_ELEMENTALIST (PlayerClass.MAGE,    "Path of Elements","Keystone: become an Elementalist — raw power", 5, 3, true, "Elementalist"),
    M_NECROMANCER  (PlayerClass.MAGE,    "Path of Bones","Keystone: become a Necromancer — death magic", 5, 3, true, "Necromancer"),

    // CLERIC
    C_VITALITY     (PlayerClass.CLERIC,  "Vitality",     "+8 maximum HP",                  1, 0, false, null),
    C_BULWARK      (PlayerClass.CLERIC,  "Bulwark",      "Blocking drains 25% less stamina", 1, 0, false, null),
    C_CONDITIONING (PlayerClass.CLERIC,  "Conditioning", "+25 maximum stamina",           2, 1, false, null),
    C_RIPOSTE      (PlayerClass.CLERIC,  "Divine Riposte","Perfect parries automatically counterattack", 3, 2, false, null),
    C_SECOND_WIND  (PlayerClass.CLERIC,  "Second Wind",  "Kills restore 25 stamina",       4, 2, false, null),
    C_CRUSHER      (PlayerClass.CLERIC,  "Smite",        "Heavy attacks deal +40% poise damage", 4, 2, false, null),
    C_PRIEST       (PlayerClass.CLERIC,  "Path of Grace","Keystone: become a Priest — holy support", 5, 3, true, "Priest"),
    C_TEMPLAR      (PlayerClass.CLERIC,  "Path of the Temple","Keystone: become a Templar — holy war", 5, 3, true, "Templar");

    /** The class this node belongs to. */
    public final PlayerClass playerClass;
    public final String displayName;
    public final String description;
    /**
     * Compared against the player's level by the learn checks in PlayerProgress.
     */
    public final int requiredLevel;
    /**
     * How many nodes must already be learned before this one becomes available.
     */
    public final int requiredNodes;
    public final boolean keystone;
    /** For keystones: the subclass title granted when learned. */
    public final String subclassTitle;

    SkillNode(PlayerClass playerClass, String displayName, String description,
              int requiredLevel, int requiredNodes, boolean keystone, String subclassTitle) {
        this.playerClass = playerClass;
        this.displayName = displayName;
        this.description = description;
        this.requiredLevel = requiredLevel;
        this.requiredNodes = requiredNodes;
        this.keystone = keystone;
        this.subclassTitle = subclassTitle;
    }

    /**
     * Each constant owns one bit of an int mask, so masks depend on declaration order, and
     * inserting or reordering constants changes the bit each node maps to. With 30 constants the
     * highest bit is 1 << 29. Java uses only the low five bits of a shift distance, so an ordinal
     * of 32 would give bit 0 again.
     */
    public int bit() { return 1 << ordinal(); }

    /**
     * Returns a new list in declaration order on each call, so callers may change it freely.
     */
    public static List<SkillNode> forClass(PlayerClass c) {
        List<SkillNode> list = new ArrayList<>();
        for (SkillNode n : values()) {
            if (n.playerClass == c) list.add(n);
        }
        return list;
    }

    /**
     * Matches nodes by effect across classes, so the mage's Focus still counts as Conditioning.
     */
    public boolean grantsConditioning() { return this == W_CONDITIONING || this == R_CONDITIONING || this == M_CONDITIONING || this == C_CONDITIONING; }
    public boolean grantsVitality()     { return this == W_VITALITY || this == M_VITALITY || this == C_VITALITY; }
    public boolean grantsBulwark()      { return this == W_BULWARK || this == C_BULWARK; }
    public boolean grantsFleetfoot()    { return this == R_FLEETFOOT || this == M_FLEETFOOT; }
    public boolean grantsRelentless()   { return this == R_RELENTLESS || this == M_RELENTLESS; }
    public boolean grantsCrusher()      { return this == W_CRUSHER || this == R_CRUSHER || this == C_CRUSHER; }
    public boolean grantsSecondWind()   { return this == W_SECOND_WIND || this == R_SECOND_WIND || this == M_SECOND_WIND || this == C_SECOND_WIND; }
    public boolean grantsRiposte()      { return this == W_RIPOSTE || this == C_RIPOSTE; }
}

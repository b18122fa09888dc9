/*
 * Maps each unordered pair of the four warrior talent trees to a hybrid title and passive text.
 * resolve finds the two trees with the most points in a learned set and returns that pair's hybrid
 * only when both reach MIN_POINTS. The six constants cover all six pairs.
 */
package com.norlevan.progress;

import java.util.Set;

/**
 * Hybrid passive granted when the two highest-scoring talent trees both
 * reach MIN_POINTS; one hybrid per pair of trees.
 */
public enum WarriorHybrid {
    KNIGHT      (TalentTree.ARMS,       TalentTree.BULWARK,    "Knight",      "Perfect parries ready a free light attack."),
    EXECUTIONER (TalentTree.ARMS,       TalentTree.JUGGERNAUT, "Executioner", "Execute mark threshold raised; heavies shred elites."),
    BERSERKER   (TalentTree.ARMS,       TalentTree.DISCIPLINE, "Berserker",   "Fury generation +20% while attacking."),
    BASTION     (TalentTree.BULWARK,    TalentTree.JUGGERNAUT, "Bastion",     "Blocking while still grants extra damage resistance."),
    WARLORD     (TalentTree.BULWARK,    TalentTree.DISCIPLINE, "Warlord",     "Hold the Line also speeds ally stamina recovery."),
    IRONCLAD    (TalentTree.JUGGERNAUT, TalentTree.DISCIPLINE, "Ironclad",    "Advance grants a brief damage shield.");

    public static final int MIN_POINTS = 12;

    public final TalentTree treeA;
    public final TalentTree treeB;
    public final String title;
    public final String passive;

    WarriorHybrid(TalentTree treeA, TalentTree treeB, String title, String passive) {
        this.treeA = treeA;
        this.treeB = treeB;
        this.title = title;
        this.passive = passive;
    }

    /**
     * Order-insensitive, so resolve can pass the two best trees in either order.
     */
    public boolean matches(TalentTree a, TalentTree b) {
        return (treeA == a && treeB == b) || (treeA == b && treeB == a);
    }

    /** Resolve the active hybrid for a learned set, or null. */
    public static WarriorHybrid resolve(Set<String> learned) {
        TalentTree best1 = null, best2 = null;
        int p1 = 0, p2 = 0;
        for (TalentTree t : TalentTree.values()) {
            int p = WarriorTalent.treePoints(t, learned);
            // Strict comparisons keep the earlier tree on a tie. Example: ARMS 14, BULWARK 12 and
            // JUGGERNAUT 12 give ARMS and BULWARK, so KNIGHT.
            if (p > p1) { p2 = p1; best2 = best1; p1 = p; best1 = t; }
            else if (p > p2) { p2 = p; best2 = t; }
        }
        // best2 stays null when fewer than two trees hold any points.
        if (best1 == null || best2 == null) return null;
        if (p1 < MIN_POINTS || p2 < MIN_POINTS) return null;
        for (WarriorHybrid h : values()) {
            if (h.matches(best1, best2)) return h;
        }
        return null;
    }
}

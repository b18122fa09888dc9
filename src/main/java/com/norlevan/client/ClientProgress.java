package com.norlevan.client;

import com.norlevan.progress.PlayerClass;
import com.norlevan.progress.SkillNode;
import com.norlevan.progress.TalentTree;
import com.norlevan.progress.WarriorTalent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Client-side mirror of the local player's level, XP and skill unlocks. */
public final class ClientProgress {

    public static int level = 1;
    public static int xp = 0;
    public static int xpNeeded = 90;
    public static int points = 0;
    public static int attributePoints = 0;
    public static int vitality = 0;
    public static int endurance = 0;
    public static int spirit = 0;
    public static int learnedMask = 0;
    public static final Set<String> talents = new HashSet<>();  // active talent ids
    /**
     * Starts with 8 empty slots so talentSlot returns "" before the first sync.
     */
    public static final List<String> talentBar =  // the 8-slot talent bar, synced
            new ArrayList<>(List.of("", "", "", "", "", "", "", ""));
    public static String characterName = "";
    public static String className = "";   // display name from server
    public static int classId = -1;        // PlayerClass ordinal
    public static float maxStamina = 100f;
    public static float maxSpirit = 100f;
    public static String spiritLabel = "Mana";
    public static int spiritColor = 0xFF3A6EE8;

    /**
     * A node counts as learned when any of its bits is set in the synced mask.
     */
    public static boolean has(SkillNode node) {
        return (learnedMask & node.bit()) != 0;
    }

    public static boolean hasTalent(String id) {
        // Only the query is lowercased, so stored ids must already be lowercase to match; a null
        // id throws.
        return talents.contains(id.toLowerCase());
    }

    public static boolean hasTalent(WarriorTalent t) {
        return hasTalent(t.id());
    }

    /** The talent id bound to a bar slot, or "" when empty. */
    public static String talentSlot(int slot) {
        // Out-of-range slots and null entries both read as an empty slot.
        if (slot < 0 || slot >= talentBar.size()) {
            return "";
        }
        String id = talentBar.get(slot);
        return id == null ? "" : id;
    }

    public static int treePoints(TalentTree tree) {
        return WarriorTalent.treePoints(tree, talents);
    }

    /** This character's class (server-synced), defaulting to the first class when unset. */
    public static PlayerClass playerClass() {
        // An unset classId of -1 falls back to ordinal 0.
        return PlayerClass.byOrdinal(classId < 0 ? 0 : classId);
    }

    /** Synced stamina cap. */
    public static float maxStamina() {
        return maxStamina;
    }

    private ClientProgress() {}
}

/*
 * Defines the four player classes. Each constant carries display text, a colour, a starter-weapon
 * key and a shield flag. resolveWeapon and offhand turn those keys into items for the starting
 * kit. titleFor derives a display title from a PlayerProgress, and byOrdinal decodes a stored
 * ordinal back into a constant.
 */
package com.norlevan.progress;

import com.norlevan.registry.ModItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The four player classes, each with a starter weapon and optional shield.
 */
public enum PlayerClass {
    WARRIOR ("Warrior", "Melee · Frontline · Brutal", "Frontline fighters who master steel and fury. They hold the line, break poise, and crush foes in close combat.", 0xFFC05040, "warden_blade", true),
    ROGUE   ("Rogue",   "Agile · Stealth · Ranged",   "Swift killers who strike from the shadows. They excel at mobility, critical hits, and hit-and-run tactics.",              0xFF60A050, "warden_bow",   false),
    MAGE    ("Mage",    "Arcane · Elemental · Control","Masters of the arcane arts. They command the elements and unleash powerful spells to devastate their enemies.",                0xFF7060C0, "ember_staff",  false),
    CLERIC  ("Cleric",  "Holy · Support · Defense",    "Keepers of sacred light and iron will. They mend allies, smite the damned, and endure where others fall.",                  0xFFE0C060, "mace",         true);

    public final String displayName;
    public final String blurb;
    public final String description;
    public final int color;
    /**
     * Key read by resolveWeapon. A key not listed in its switch falls back to the warden blade.
     */
    public final String starterWeapon;
    public final boolean startsWithShield;

    PlayerClass(String displayName, String blurb, String description, int color, String starterWeapon, boolean startsWithShield) {
        this.displayName = displayName;
        this.blurb = blurb;
        this.description = description;
        this.color = color;
        this.starterWeapon = starterWeapon;
        this.startsWithShield = startsWithShield;
    }

    /** Resolves the class's starter weapon. */
    public net.minecraft.world.item.Item resolveWeapon() {
        // "warden_blade" has no case of its own; it reaches the default branch.
        return switch (starterWeapon) {
            case "ember_staff" -> ModItems.EMBER_STAFF.get();
            case "warden_bow" -> ModItems.WARDEN_BOW.get();
            case "mace" -> Items.MACE;
            default -> ModItems.WARDEN_BLADE.get();
        };
    }

    public net.minecraft.world.item.Item offhand() {
        // Returns AIR rather than null, so callers can place the result in the offhand directly.
        return startsWithShield ? Items.SHIELD : Items.AIR;
    }

    /**
     * Display title — Warrior resolves via its talent tree, every other class to
     * its learned keystone subclass title, then a hybrid title, else the class name.
     */
    public String titleFor(PlayerProgress progress) {
        // Warrior skips skill nodes entirely and takes its title from warrior talents.
        if (this == WARRIOR) return progress.warriorTitle();
        // The first learned keystone with a subclass title wins, in forClass order.
        // PlayerProgress.canLearn refuses a second keystone in the same class, so normally only
        // one can match.
        for (SkillNode n : SkillNode.forClass(this)) {
            if (n.keystone && n.subclassTitle != null && progress.has(n)) return n.subclassTitle;
        }
        // A null result means no hybrid applies, and the plain class name is used.
        String hybrid = ClassTalentCatalog.hybridTitle(this, progress.talents);
        return hybrid != null ? hybrid : displayName;
    }

    public static PlayerClass byOrdinal(int id) {
        PlayerClass[] v = values();
        // Negative or too-large ids map to WARRIOR instead of throwing. Because this decodes by
        // ordinal, reordering the constants would change which class a stored id means.
        return (id >= 0 && id < v.length) ? v[id] : WARRIOR;
    }
}

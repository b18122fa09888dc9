package com.norlevan.progress;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Per-player progression data, serialized via {@link #CODEC}. Mutable on purpose.
 */
public class PlayerProgress {

    /**
     * These are the defaults for a player with no saved data.
     */
    public int level = 1;
    public int xp = 0;
    public int skillPoints = 0;

    /** Unspent points for the three attributes (Vitality / Endurance / Spirit). */
    public int attributePoints = 0;
    public int vitality = 0;
    public int endurance = 0;
    public int spirit = 0;

    public static final int MAX_LEVEL = 50;

    /** Attribute points granted per level-up. */
    public static final int ATTR_POINTS_PER_LEVEL = 10;

    /** Talent / skill points granted per level-up. */
    public static final int TALENT_POINTS_PER_LEVEL = 1;

    /** Bitmask of learned {@link SkillNode} ids — one bit per node. */
    public int learnedMask = 0;

    /** Ids of learned {@link WarriorTalent} / {@link ClassTalentCatalog} talents. */
    public Set<String> talents = new HashSet<>();

    /**
     * 8-slot quick-use talent bar. Each slot holds a talent id or empty string.
     * Bindings are validated via {@link #setTalentSlot}.
     */
    public List<String> talentBar = new ArrayList<>(List.of("", "", "", "", "", "", "", ""));

    public PlayerProgress() {}

    public PlayerProgress(int level, int xp, int skillPoints, int attributePoints,
                          int vitality, int endurance, int spirit,
                          int learnedMask, List<String> talents, List<String> talentBar) {
        this.level = level;
        this.xp = xp;
        this.skillPoints = skillPoints;
        this.attributePoints = attributePoints;
        this.vitality = vitality;
        this.endurance = endurance;
        this.spirit = spirit;
        this.learnedMask = learnedMask;
        // The incoming list is copied into a fresh set, so duplicates collapse and the caller's
        // list is never aliased.
        this.talents = talents == null ? new HashSet<>() : new HashSet<>(talents);
        // The bar always ends up with exactly 8 lowercase entries, whatever was passed in.
        this.talentBar = normalizeTalentBar(talentBar);
    }

    /** Convenience ctor: 5-arg form (no attribute / talent bar state). */
    public PlayerProgress(int level, int xp, int skillPoints, int learnedMask, List<String> talents) {
        // Attributes start at 0 and the bar starts with 8 empty slots.
        this(level, xp, skillPoints, 0, 0, 0, 0, learnedMask, talents, List.of("", "", "", "", "", "", "", ""));
    }

    /** Convenience ctor: 9-arg form (no talentBar). */
    public PlayerProgress(int level, int xp, int skillPoints, int attributePoints,
                          int vitality, int endurance, int spirit,
                          int learnedMask, List<String> talents) {
        this(level, xp, skillPoints, attributePoints, vitality, endurance, spirit,
                learnedMask, talents, List.of("", "", "", "", "", "", "", ""));
    }

    /**
     * Field names are the save keys; for example, skillPoints is stored as "points". Renaming a
     * key stops older saves from loading it. Level, xp and points are required fields.
     */
    public static final Codec<PlayerProgress> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("level").forGetter(p -> p.level),
            Codec.INT.fieldOf("xp").forGetter(p -> p.xp),
            Codec.INT.fieldOf("points").forGetter(p -> p.skillPoints),
            // Optional fields fall back to defaults when absent from saved data.
            Codec.INT.optionalFieldOf("attr_points", 0).forGetter(p -> p.attributePoints),
            Codec.INT.optionalFieldOf("vitality", 0).forGetter(p -> p.vitality),
            Codec.INT.optionalFieldOf("endurance", 0).forGetter(p -> p.endurance),
            Codec.INT.optionalFieldOf("spirit", 0).forGetter(p -> p.spirit),
            Codec.INT.optionalFieldOf("learned", 0).forGetter(p -> p.learnedMask),
            Codec.list(Codec.STRING).optionalFieldOf("talents", List.of())
                    .forGetter(p -> new ArrayList<>(p.talents)),
            Codec.list(Codec.STRING).optionalFieldOf("talent_bar", List.of("", "", "", "", "", "", "", ""))
                    .forGetter(p -> new ArrayList<>(p.talentBar))
    ).apply(i, (l, xp, pts, ap, vit, end, spi, mask, tal, tb) ->
            new PlayerProgress(l, xp, pts, ap, vit, end, spi, mask, tal, tb)));

    /**
     * For example, level 1 needs 75 and level 10 needs 390.
     */
    public int xpForNextLevel() {
        return 40 + level * 35; // linear ramp, level 1 → 75
    }

    // ── Attributes ───────────────────────────────────────────────
    // Raw points → effective value after a soft cap: full value up to 200,
    // half value from 200 to 350, a quarter beyond.

    public static double effectivePoints(int raw) {
        // The curve is continuous at 200 and at 350, where it equals 275. For example, raw 300
        // gives 250 and raw 400 gives 287.5.
        if (raw <= 200) return raw;
        if (raw <= 350) return 200.0 + (raw - 200) * 0.5;
        return 275.0 + (raw - 350) * 0.25;
    }

    public double effectiveVitality()  { return effectivePoints(vitality); }
    public double effectiveEndurance() { return effectivePoints(endurance); }
    public double effectiveSpirit()    { return effectivePoints(spirit); }

    // ── Resource pools ─────────────────────────────────────────────
    /** Bonus max HP: post-softcap Vitality. */
    public float bonusMaxHp()    { return (float) effectiveVitality(); }
    /** @deprecated use {@link #bonusMaxHp()}; this is the same bonus in hearts. */
    @Deprecated
    public float bonusHearts()   { return bonusMaxHp() / 2f; }
    /** Stamina pool (half post-softcap Endurance). */
    public float bonusStamina()  { return (float) (effectiveEndurance() / 2.0); }
    /** Spirit pool (half post-softcap Spirit). */
    public float bonusSpiritPool() { return (float) (effectiveSpirit() / 2.0); }

    /** +2% stamina regen per full 25 post-softcap Endurance. */
    public float staminaRegenBonus() { return (float) (Math.floor(effectiveEndurance() / 25.0) * 0.02); }
    /** +2% spirit regen per full 25 post-softcap Spirit. */
    public float spiritRegenBonus()  { return (float) (Math.floor(effectiveSpirit() / 25.0) * 0.02); }

    // ── Spending ─────────────────────────────────────────────────

    /** Spend {@code amount} attribute points into the named attribute. Returns true if applied. */
    public boolean spendAttribute(String which, int amount) {
        // Zero or negative amounts and amounts above the unspent pool are rejected without
        // changing anything.
        if (amount <= 0 || attributePoints < amount) return false;
        switch (which.toLowerCase()) {
            case "vitality", "vit", "v" -> vitality += amount;
            case "endurance", "end", "e" -> endurance += amount;
            case "spirit", "spi", "s" -> spirit += amount;
            default -> { return false; }
        }
        // Points are deducted only after a known attribute name matched. An unknown name returns
        // false above with the pool untouched.
        attributePoints -= amount;
        return true;
    }

    // ── Talent tree API (warrior + class talents) ──
    public boolean hasTalent(String id) { return talents.contains(id.toLowerCase()); }
    /**
     * Lookups lowercase the id, so stored talent ids must be lowercase to be found.
     */
    public boolean hasTalent(WarriorTalent t) { return hasTalent(t.id()); }
    public int treePoints(TalentTree tree) { return WarriorTalent.treePoints(tree, talents); }

    /** Predicate-aware "can spend a point on this talent" gate. Mirror of
     *  {@link #canLearn(SkillNode, PlayerClass)} for the warrior tree. */
    public boolean canLearnWarrior(WarriorTalent t) { return t.canLearn(talents, skillPoints, level); }

    /** Spend one {@link #skillPoints} on a warrior talent. Returns false if
     *  the talent isn't gate-eligible. */
    public boolean learnWarrior(WarriorTalent t) {
        // Eligibility, including point and level gates, is decided by WarriorTalent.canLearn. Each
        // talent costs exactly one point.
        if (!canLearnWarrior(t)) return false;
        skillPoints--;
        talents.add(t.id());
        return true;
    }

    // ── Talent bar API ──
    /** Returns the talent-bar slot ids (8 entries, empty string for empty slots). */
    public List<String> talentBar() { return talentBar; }

    /** Set or clear a bar slot. Validates that the id is an active talent
     *  the player has learned. */
    public boolean setTalentSlot(int slot, String talentId) {
        // There are exactly 8 slots, 0–7. A null or blank id clears the slot and always succeeds.
        if (slot < 0 || slot >= 8) return false;
        if (talentId == null || talentId.isBlank()) {
            talentBar.set(slot, "");
            return true;
        }
        WarriorTalent wt = WarriorTalent.byId(talentId);
        // The class catalog is consulted only when no warrior talent has this id.
        ClassTalentCatalog.Node ct = wt == null ? ClassTalentCatalog.byId(talentId) : null;
        if (wt != null) {
            if (!wt.isActive() || !hasTalent(wt)) return false;
        } else if (ct == null || !ct.active() || !hasTalent(ct.id())) {
            return false;
        }
        // The slot stores the talent's own id instead of the caller's string.
        talentBar.set(slot, wt != null ? wt.id() : ct.id());
        return true;
    }

    /** Returns the talent id in a slot, or "" if empty. */
    public String talentSlot(int slot) {
        // Out-of-range slots and null entries both read as empty.
        if (slot < 0 || slot >= talentBar.size()) return "";
        String s = talentBar.get(slot);
        return s == null ? "" : s;
    }

    /**
     * Longer lists are truncated to 8 and shorter ones padded with "". Entries are lowercased with
     * the ROOT locale so ids match regardless of the system locale.
     */
    private static List<String> normalizeTalentBar(List<String> src) {
        List<String> out = new ArrayList<>(List.of("", "", "", "", "", "", "", ""));
        if (src == null) return out;
        for (int i = 0; i < Math.min(8, src.size()); i++) {
            String s = src.get(i);
            out.set(i, s == null ? "" : s.toLowerCase(Locale.ROOT));
        }
        return out;
    }

    public boolean has(SkillNode n) { return (learnedMask & n.bit()) != 0; }
    /**
     * This counts learned nodes across all classes.
     */
    public int learnedCount() { return Integer.bitCount(learnedMask); }
    public int learnedCountInClass(PlayerClass c) {
        int n = 0;
        for (SkillNode s : SkillNode.forClass(c)) if (has(s)) n++;
        return n;
    }
    public boolean hasKeystone(PlayerClass c) {
        for (SkillNode s : SkillNode.forClass(c)) if (s.keystone && has(s)) return true;
        return false;
    }

    /** Can the player spend a point on {@code n} right now? */
    public boolean canLearn(SkillNode n, PlayerClass cls) {
        // Nodes from another class are never learnable, even if their bit is set.
        if (n.playerClass != cls) return false;
        if (has(n) || skillPoints <= 0) return false;
        if (level < n.requiredLevel) return false;
        // requiredNodes counts only nodes learned in this same class.
        if (learnedCountInClass(cls) < n.requiredNodes) return false;
        // At most one keystone per class can be learned.
        if (n.keystone && hasKeystone(cls)) return false;
        return true;
    }

    // ── Passives granted by warrior talents or learned skill nodes ──

    // ── CONDITIONING ──
    public boolean hasConditioning() {
        // A passive is granted by a matching warrior talent or by any learned skill node of any
        // class.
        if (hasTalent(WarriorTalent.DIS_CONDITIONING)) return true;
        for (SkillNode n : SkillNode.values()) if (n.grantsConditioning() && has(n)) return true;
        return false;
    }

    // ── VITALITY ──
    public boolean hasVitality() {
        for (SkillNode n : SkillNode.values()) if (n.grantsVitality() && has(n)) return true;
        return false;
    }

    // ── BULWARK ──
    public boolean hasBulwark() {
        if (hasTalent(WarriorTalent.BUL_SHIELD_WALL) || hasTalent(WarriorTalent.BUL_KEY_IRON)) return true;
        for (SkillNode n : SkillNode.values()) if (n.grantsBulwark() && has(n)) return true;
        return false;
    }

    // ── FLEETFOOT ──
    public boolean hasFleetfoot() {
        for (SkillNode n : SkillNode.values()) if (n.grantsFleetfoot() && has(n)) return true;
        return false;
    }

    // ── RELENTLESS ──
    public boolean hasRelentless() {
        if (hasTalent(WarriorTalent.DIS_CAPSTONE)) return true;
        for (SkillNode n : SkillNode.values()) if (n.grantsRelentless() && has(n)) return true;
        return false;
    }

    // ── CRUSHER ──
    public boolean hasCrusher() {
        if (hasTalent(WarriorTalent.ARMS_MACE) || hasTalent(WarriorTalent.ARMS_POWERFUL)) return true;
        for (SkillNode n : SkillNode.values()) if (n.grantsCrusher() && has(n)) return true;
        return false;
    }

    // ── SECOND WIND ──
    public boolean hasSecondWind() {
        if (hasTalent(WarriorTalent.DIS_SECOND_WIND)) return true;
        for (SkillNode n : SkillNode.values()) if (n.grantsSecondWind() && has(n)) return true;
        return false;
    }

    // ── RIPOSTE ──
    public boolean hasRiposte() {
        if (hasTalent(WarriorTalent.ARMS_RIPOSTE) || hasTalent(WarriorTalent.ARMS_KEY_DUELIST)) return true;
        for (SkillNode n : SkillNode.values()) if (n.grantsRiposte() && has(n)) return true;
        return false;
    }

    // ── PARRY-WINDOW BONUS (DUEL / PARRY_DRILL / KEY_CAPTAIN) ──
    public boolean hasParryWindowBonus() {
        // These three bonuses come only from warrior talents; no skill node grants them.
        return hasTalent(WarriorTalent.BUL_PARRY_DRILL)
            || hasTalent(WarriorTalent.ARMS_DUEL)
            || hasTalent(WarriorTalent.BUL_KEY_CAPTAIN);
    }

    // ── FURY-ON-HIT (MOMENTUM / DIS_FURY_SPARK / DIS_FURY_ENGINE) ──
    public boolean hasFuryOnHit() {
        return hasTalent(WarriorTalent.ARMS_MOMENTUM)
            || hasTalent(WarriorTalent.DIS_FURY_SPARK)
            || hasTalent(WarriorTalent.DIS_FURY_ENGINE);
    }

    /** Current warrior title — a hybrid if one resolves, else the first learned keystone or capstone. */
    public String warriorTitle() {
        // A hybrid outranks everything. After that, keystones are checked before capstones, and
        // the first match in this order wins when several are learned.
        WarriorHybrid h = WarriorHybrid.resolve(talents);
        if (h != null) return h.title;
        if (hasTalent(WarriorTalent.ARMS_KEY_DUELIST)) return "Duelist";
        if (hasTalent(WarriorTalent.ARMS_KEY_RAVAGER)) return "Ravager";
        if (hasTalent(WarriorTalent.BUL_KEY_IRON))     return "Iron Wall";
        if (hasTalent(WarriorTalent.BUL_KEY_CAPTAIN))  return "Captain";
        if (hasTalent(WarriorTalent.JUG_KEY_COLOSSUS)) return "Colossus";
        if (hasTalent(WarriorTalent.JUG_KEY_AVALANCHE))return "Avalanche";
        if (hasTalent(WarriorTalent.DIS_KEY_WARMASTER)) return "Warmaster";
        if (hasTalent(WarriorTalent.DIS_KEY_STORM))    return "Stormblade";
        if (hasTalent(WarriorTalent.ARMS_CAPSTONE))    return "Master of War";
        if (hasTalent(WarriorTalent.BUL_CAPSTONE))     return "Unbroken";
        if (hasTalent(WarriorTalent.JUG_CAPSTONE))     return "Living Fortress";
        if (hasTalent(WarriorTalent.DIS_CAPSTONE))     return "Relentless";
        return "Warrior";
    }
}

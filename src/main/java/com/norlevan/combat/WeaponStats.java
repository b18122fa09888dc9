package com.norlevan.combat;

/**
 * Per-weapon attack profile used by the combat state machine. All durations are in ticks (20 tps).
 *
 * Each weapon has separate light and heavy timings, damage and stamina costs, and a single reach.
 */
public record WeaponStats(
        WeaponStats.Type type,
        int lightWindup, int lightActive, int lightRecovery,
        float lightDamage, float lightStamina,
        int heavyWindup, int heavyActive, int heavyRecovery,
        float heavyDamage, float heavyStamina,
        float reach
) {
    /**
     * Selects the attack family of this profile.
     */
    public enum Type {
        /** Close-range weapon. */
        MELEE,
        /** Magic conduit. */
        STAFF,
        /** Ranged bow. */
        BOW
    }

    /**
     * Argument order is windup, active, recovery, damage and stamina for the light attack, then
     * the same for heavy, then reach. For this blade, a light swing takes 4+4+6 = 14 ticks (0.7 s)
     * and a heavy one takes 9+5+12 = 26 ticks.
     */
    public static final WeaponStats WARDEN_BLADE = new WeaponStats(
            Type.MELEE, 4, 4, 6, 8f, 8f, 9, 5, 12, 14f, 22f, 3.2f);
    public static final WeaponStats WARDEN_AXE = new WeaponStats(
            Type.MELEE, 5, 4, 7, 9f, 9f, 10, 5, 13, 16f, 24f, 3.1f);
    public static final WeaponStats EMBER_STAFF = new WeaponStats(
            Type.STAFF, 6, 3, 9, 4f, 8f, 12, 4, 14, 8f, 18f, 2.8f);
    /**
     * Reach is 0 for the bow.
     */
    public static final WeaponStats WARDEN_BOW = new WeaponStats(
            Type.BOW, 4, 2, 8, 4f, 8f, 12, 2, 10, 9f, 20f, 0f);
    // Other magic conduits, ordered roughly by cost and power.
    public static final WeaponStats FROST_WAND = new WeaponStats(
            Type.STAFF, 5, 3, 8, 4.5f, 7f, 10, 4, 12, 9f, 16f, 2.8f);
    public static final WeaponStats VOID_WAND = new WeaponStats(
            Type.STAFF, 7, 3, 10, 5f, 9f, 13, 4, 15, 11f, 20f, 2.8f);
    public static final WeaponStats RIFT_STAFF = new WeaponStats(
            Type.STAFF, 8, 4, 11, 6f, 10f, 15, 5, 17, 14f, 24f, 3.0f);

    /**
     * Each accessor returns the heavy value when heavy is true, otherwise the light one.
     */
    public int windup(boolean heavy) {
        return heavy ? heavyWindup : lightWindup;
    }

    public int active(boolean heavy) {
        return heavy ? heavyActive : lightActive;
    }

    public int recovery(boolean heavy) {
        return heavy ? heavyRecovery : lightRecovery;
    }

    public float damage(boolean heavy) {
        return heavy ? heavyDamage : lightDamage;
    }

    public float stamina(boolean heavy) {
        return heavy ? heavyStamina : lightStamina;
    }
}

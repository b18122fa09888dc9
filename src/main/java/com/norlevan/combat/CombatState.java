package com.norlevan.combat;

/**
 * The combat phase a player is in.
 */
public enum CombatState {
    IDLE,
    /** Wind-up — attack chosen but not yet active. */
    WINDUP,
    /** Active swing. */
    ACTIVE,
    /** Recovery after a swing. */
    RECOVERY,
    /** Holding shield / weapon up. */
    BLOCKING,
    /** Dodging. */
    DODGE,
    /** Channeling an ability. */
    CHANNELING;

    /**
     * values() returns a fresh array on every call, so this copy is cached once. It is shared and
     * mutable, so callers must not write into it.
     */
    public static final CombatState[] VALUES = values();
}

package com.norlevan.combat;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-player combat state, plus the last values that were sent to the client.
 */
public class PlayerCombatData {
    // ---- Resources ----
    public static final float MAX_STAMINA = 100.0f;
    /**
     * At 1.5 per tick, an empty bar refills in about 67 ticks, roughly 3.3 s.
     */
    public static final float STAMINA_REGEN_PER_TICK = 1.5f;
    public static final int STAMINA_REGEN_DELAY = 12;     // regen pause after spending
    public static final float BLOCK_HIT_STAMINA = 12.0f;  // stamina taken when a blocked hit lands
    /** Perfect-parry window (ticks of raised guard). ~0.35s at 20 tps. */
    public static final int PARRY_WINDOW_TICKS = 7;

    // ---- State ----
    /** Current action state. */
    public CombatState state = CombatState.IDLE;
    /** Ticks elapsed in the current state. Resets whenever the state changes. */
    public int stateTicks = 0;
    /** Whether the current swing is a heavy attack. */
    public boolean heavyAttack = false;

    // ---- Resources ----
    public float stamina = MAX_STAMINA;
    /** Spellcasting resource. */
    public float mana = MAX_MANA;
    /** Ticks since stamina was last spent — drives the regeneration pause. */
    public int ticksSinceStaminaSpend = 100;

    /** Hits landed in the current combo. */
    public int comboHits = 0;
    /** Game time after which the combo counter expires on its own. */
    public long comboExpiresAt = Long.MIN_VALUE;

    /** When the last parry happened (gametime). */
    public long lastParryAt = Long.MIN_VALUE;
    /**
     * Long.MIN_VALUE marks "never".
     */
    public long lastRetortAt = Long.MIN_VALUE;
    /** Slot index of the weapon used for the current/most recent attack. */
    public int selectedSlot = -1;
    /** Game time when the current block started (for perfect-parry window), or MIN_VALUE. */
    public long blockStartTime = Long.MIN_VALUE;
    /** Duration of the currently-active dodge. */
    public int dodgeDuration = 8;
    /** Last tick (in stateTicks, inclusive) that the dodge grants invulnerability. */
    public int dodgeIframeEnd = 5;
    /** Entities already struck this attack (multi-hit/AoE prevention). */
    public final Set<Integer> hitThisSwing = new HashSet<>();
    /** Ability cooldowns: game time when each ability slot is ready again. */
    public final long[] abilityReadyAt = new long[8];

    // ---- Sync bookkeeping (last values sent to the client) ----
    public CombatState lastSyncedState = null;
    /**
     * -1 cannot match a stamina value, which spendStamina keeps at 0 or above.
     */
    public float lastSyncedStamina = -1.0f;
    public float lastSyncedMana = -1.0f;

    /**
     * Overspending is not rejected. Stamina clamps at 0, and even a zero amount restarts the regen
     * pause.
     */
    public void spendStamina(float amount) {
        this.stamina = Math.max(0.0f, this.stamina - amount);
        this.ticksSinceStaminaSpend = 0;
    }

    /**
     * Uses the default 7-tick window.
     */
    public boolean inParryWindow(long gameTime) {
        return inParryWindow(gameTime, PARRY_WINDOW_TICKS);
    }

    /** Window check with a caller-supplied tolerance. */
    public boolean inParryWindow(long gameTime, int windowTicks) {
        // Inclusive: a block started at tick T parries through T+7, which is 8 game ticks. A game
        // time before blockStartTime also counts.
        return state == CombatState.BLOCKING && (gameTime - blockStartTime) <= windowTicks;
    }

    /** True while the dodge is granting invulnerability. */
    public boolean inDodgeIFrames() {
        // Tick 0 is excluded, matching DODGE_IFRAME_START. With an end of 5, ticks 1–5 give 5
        // invulnerable ticks.
        return state == CombatState.DODGE && stateTicks >= 1 && stateTicks <= dodgeIframeEnd;
    }

    /** Enter a new state and reset the tick counter. */
    public void enter(CombatState newState) {
        // Re-entering the same state still resets the tick counter.
        this.state = newState;
        this.stateTicks = 0;
    }

    // ---- Mana ----
    public static final float MAX_MANA = 100.0f;
    /** ~9s to refill from empty. */
    public static final float MANA_REGEN_PER_TICK = 0.55f;

    // ---- Dodge i-frame window ----
    /** First tick (stateTicks) the dodge grants invulnerability. */
    public static final int DODGE_IFRAME_START = 1;

    // ---- Movement tech (directional step/roll) ----
    public static final float STEP_STAMINA = 12.0f;
    /**
     * A step lasts 8 ticks and is invulnerable on ticks 1–5. A roll lasts 14 ticks, is
     * invulnerable on 1–9, and costs 22 stamina against 12.
     */
    public static final float STEP_IMPULSE = 0.65f;
    public static final int STEP_DURATION = 8;
    public static final int STEP_IFRAME_END = 5;
    public static final float ROLL_STAMINA = 22.0f;
    public static final float ROLL_IMPULSE = 1.0f;
    public static final int ROLL_DURATION = 14;
    public static final int ROLL_IFRAME_END = 9;
}

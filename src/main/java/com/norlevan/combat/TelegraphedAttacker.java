package com.norlevan.combat;

/**
 * Mobs exposing a parryable telegraph mid-attack.
 */
public interface TelegraphedAttacker {
    /**
     * Answers for the attack now in progress, so the result can change from tick to tick.
     */
    boolean isCurrentAttackParryable();
    /** Called when the player parries this attacker during the telegraph. */
    void onParried();
}

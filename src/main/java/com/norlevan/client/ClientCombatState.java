package com.norlevan.client;

import com.norlevan.combat.CombatState;

/** Client-side mirror of the server combat state. */
public final class ClientCombatState {

    public static CombatState state = CombatState.IDLE;
    public static float stamina = 100.0F;
    public static float mana = 100.0F;
    public static CameraMode cameraMode = CameraMode.FIRST_PERSON;
    public static int lockTargetId = -1; // entity id of the locked enemy, -1 = none
    /**
     * Set to 80 by the taunt effect payload; 0 means no taunt is running.
     */
    public static int tauntTicksRemaining = 0;

    private ClientCombatState() {}
}

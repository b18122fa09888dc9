/*
 * Names the four warrior talent trees with a display name and blurb; WarriorHybrid pairs them, and
 * ProgressEvents counts the trees that hold points.
 */
package com.norlevan.progress;

public enum TalentTree {
    ARMS       ("Arms",       "Weapon mastery & executions"),
    BULWARK    ("Bulwark",    "Shields, parries & protection"),
    JUGGERNAUT ("Juggernaut", "Armour, poise & retaliation"),
    DISCIPLINE ("Discipline", "Stamina, Fury & mobility");

    public final String displayName;
    public final String blurb;

    TalentTree(String displayName, String blurb) {
        this.displayName = displayName;
        this.blurb = blurb;
    }
}

// Plain stand-in for Minecraft's Abilities, for running the mod here.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean mayfly;
    public boolean instabuild;
}

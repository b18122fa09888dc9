// Plain stand-in for Minecraft's DamageSources, for running the mod here.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Each call builds a new source from a bare message id; the game's sources carry a registered
     * damage type.
     */
    public DamageSource generic() { return new DamageSource("generic"); }
    /** Kills through invulnerability (the kill command, Entity.kill). */
    public DamageSource genericKill() { return new DamageSource("genericKill"); }
    public DamageSource hotFloor() { return new DamageSource("hotFloor"); }
    public DamageSource drown() { return new DamageSource("drown"); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) { return new DamageSource("indirectMagic", direct, causing); }
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return new DamageSource("arrow", arrow, owner); }
    public DamageSource fireball(Entity fireball, @Nullable Entity owner) { return new DamageSource("fireball", fireball, owner); }
}

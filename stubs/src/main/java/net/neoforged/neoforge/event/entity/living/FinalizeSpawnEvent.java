// Plain stand-in for NeoForge's FinalizeSpawnEvent, for running the mod here.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired before a mob's finalizeSpawn. setCanceled skips finalizeSpawn only;
 * setSpawnCancelled(true) keeps the mob out of the level.
 */
public class FinalizeSpawnEvent extends LivingEvent implements ICancellableEvent {
    private final Mob mob;
    private final ServerLevelAccessor level;
    private final MobSpawnType spawnType;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob entity, ServerLevelAccessor level, MobSpawnType spawnType) {
        super(entity);
        this.mob = entity;
        this.level = level;
        this.spawnType = spawnType;
    }

    @Override
    public Mob getEntity() { return mob; }

    public ServerLevelAccessor getLevel() { return level; }

    public MobSpawnType getSpawnType() { return spawnType; }

    public boolean isSpawnCancelled() { return spawnCancelled; }

    public void setSpawnCancelled(boolean cancel) { this.spawnCancelled = cancel; }
}

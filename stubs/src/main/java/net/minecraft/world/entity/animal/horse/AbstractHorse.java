// Plain stand-in for Minecraft's AbstractHorse, for running the mod here.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends PathfinderMob {
    private boolean tamed;
    private boolean saddled;
    @Nullable private UUID ownerUUID;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean isTamed() { return tamed; }
    public void setTamed(boolean tamed) { this.tamed = tamed; }
    @Nullable public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(@Nullable UUID owner) { this.ownerUUID = owner; }
    public boolean isSaddled() { return saddled; }
    /**
     * Only sets a flag; Minecraft also keeps the saddle and plays a sound when given a source.
     */
    public void equipSaddle(ItemStack saddle, @Nullable SoundSource source) { this.saddled = true; }
}

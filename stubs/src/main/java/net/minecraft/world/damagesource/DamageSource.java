// Plain stand-in for Minecraft's DamageSource, for running the mod here.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(String msgId, @Nullable Entity entity) { this(msgId, entity, entity); }

    public DamageSource(String msgId) { this(msgId, null, null); }

    public String getMsgId() { return msgId; }
    /** The entity that caused the damage (the shooter for a projectile). */
    @Nullable public Entity getEntity() { return causingEntity; }
    /** The entity that touched the victim (the projectile itself). */
    @Nullable public Entity getDirectEntity() { return directEntity; }

    @Override
    public String toString() { return "DamageSource(" + msgId + ")"; }
}

// Plain stand-in for Minecraft's ClientLevel, for running the mod here.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The client's copy of a level: client side, showing the server level's blocks (as chunk packets
 * would) and holding the client entities it is given.
 */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, @Nullable Level serverLevel) {
        super(dimension, true);
        if (serverLevel != null) shareBlocksWith(serverLevel);
    }

    /** Puts an entity into this level as the server's add-entity packet would. */
    public void addEntity(Entity entity) {
        addEntityNow(entity);
    }

    /** Advances the level's clock as the server's time packets would. */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}

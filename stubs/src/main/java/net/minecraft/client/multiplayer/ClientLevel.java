// Plain stand-in for Minecraft's ClientLevel, for running the mod here.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The client's copy of a level: client side, showing the server level's blocks (as chunk packets
 * would) and holding the client entities it is given; the server level's other entities are seen
 * as the add-entity packets would show them (an entity this level holds by UUID stands for its twin).
 */
public class ClientLevel extends Level {
    @Nullable private final Level serverLevel;

    public ClientLevel(ResourceKey<Level> dimension, @Nullable Level serverLevel) {
        super(dimension, true);
        this.serverLevel = serverLevel;
        if (serverLevel != null) shareBlocksWith(serverLevel);
    }

    private boolean shown(Entity e) {
        return super.getEntity(e.getUUID()) == null;
    }

    @Override
    public Entity getEntity(int id) {
        Entity e = super.getEntity(id);
        if (e != null || serverLevel == null) return e;
        e = serverLevel.getEntity(id);
        return e != null && shown(e) ? e : null;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = super.getEntitiesOfClass(clazz, box, filter);
        if (serverLevel != null) for (T t : serverLevel.getEntitiesOfClass(clazz, box, filter)) if (shown(t)) out.add(t);
        return out;
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = super.getEntities(except, box, filter);
        if (serverLevel != null) for (Entity e : serverLevel.getEntities(except, box, filter)) if (shown(e)) out.add(e);
        return out;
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

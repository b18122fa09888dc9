// Plain stand-in for Minecraft's ServerPlayer, for running the mod here.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;
    /** Entities this player currently tracks (startSeenByPlayer was called for them). */
    private final Set<Entity> seenEntities = new HashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    /**
     * No PlayerChangeGameModeEvent is posted in this stub, whereas NeoForge posts it first and
     * lets a listener cancel or change the new mode.
     */
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    /** Moves the player to the position, into the given level if it is another one. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // A move to another level fires no dimension events in this stub, whereas NeoForge fires
        // EntityTravelToDimensionEvent and PlayerChangedDimensionEvent.
        if (level != level()) {
            ServerLevel old = serverLevel();
            old.removeEntity(this);
            stopSeeingAll();
            setLevel(level);
            moveTo(x, y, z, yRot, xRot);
            unsetRemoved();
            level.addEntityNow(this);
        } else {
            moveTo(x, y, z, yRot, xRot);
        }
        setYHeadRot(yRot);
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) updateSeenEntities();
    }

    /** Tracking in its plainest form: entities in the same level within their type's tracking range (chunks of 16 blocks). */
    private void updateSeenEntities() {
        for (Entity entity : level().getAllEntities()) {
            if (entity == this || seenEntities.contains(entity) || entity.isRemoved()) continue;
            // Unlike Minecraft, the range here is not capped by the server's view distance.
            double range = entity.getType().clientTrackingRange() * 16.0;
            if (distanceToSqr(entity) <= range * range) {
                seenEntities.add(entity);
                entity.startSeenByPlayer(this);
            }
        }
        Iterator<Entity> it = seenEntities.iterator();
        while (it.hasNext()) {
            Entity entity = it.next();
            double range = entity.getType().clientTrackingRange() * 16.0;
            if (entity.isRemoved() || entity.level() != level() || distanceToSqr(entity) > range * range) {
                it.remove();
                entity.stopSeenByPlayer(this);
            }
        }
    }

    private void stopSeeingAll() {
        for (Entity entity : seenEntities) entity.stopSeenByPlayer(this);
        seenEntities.clear();
    }

    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        stopSeeingAll();
    }

    /**
     * Takes over the old player's state on respawn. With keepEverything (not a death) all of it;
     * after a death the inventory and experience only under keepInventory, and of the persistent
     * data only the "PlayerPersisted" part. Attachments are copied by the caller.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
        getAbilities().instabuild = old.getAbilities().instabuild;
        getAbilities().mayfly = old.getAbilities().mayfly;
        getAbilities().invulnerable = old.getAbilities().invulnerable;
        setPermissionLevel(old.hasPermissions(4) ? 4 : old.hasPermissions(3) ? 3 : old.hasPermissions(2) ? 2 : old.hasPermissions(1) ? 1 : 0);
        boolean keepInventory = keepEverything || old.isSpectator()
                || level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY);
        if (keepInventory) {
            // The ender chest is not carried over in this stub, whereas Minecraft always hands the
            // old player's ender chest to the new one.
            getInventory().replaceWith(old.getInventory());
            experienceLevel = old.experienceLevel;
            experienceProgress = old.experienceProgress;
            totalExperience = old.totalExperience;
        }
        if (keepEverything) {
            getAttributes().assignAllValues(old.getAttributes());
            setHealth(old.getHealth());
            foodData = old.getFoodData();
            for (var effect : old.getActiveEffects()) forceAddEffect(effect, null);
            setPersistentData(old.getPersistentData().copy());
        } else if (old.getPersistentData().contains("PlayerPersisted")) {
            getPersistentData().put("PlayerPersisted", old.getPersistentData().getCompound("PlayerPersisted").copy());
        }
        chatMessages.addAll(old.chatMessages);
        actionBarMessages.addAll(old.actionBarMessages);
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + getGameProfile().getName() + " in " + level() + " at "
                + String.format("%.2f, %.2f, %.2f", getX(), getY(), getZ()) + "]";
    }
}

// Plain stand-in for Minecraft's PlayerList, for running the mod here.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The players logged in to one server. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** Logs the player in: listed, added to its level, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addEntityNow(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs the player out: it leaves its level and the list. */
    public void remove(ServerPlayer player) {
        player.serverLevel().removeEntity(player);
        players.remove(player);
    }


    /**
     * Replaces the player with a new one of the same profile at the overworld spawn (after death,
     * or with everything kept when {@code keepAllPlayerData}): the old one leaves its level, the new
     * one takes over its state and attachments, PlayerEvent.Clone fires, the new one joins, then
     * PlayerRespawnEvent fires.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        ServerLevel level = server.overworld();
        old.serverLevel().removeEntity(old);
        old.discard();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile());
        BlockPos spawn = level.getSharedSpawnPos();
        fresh.restoreFrom(old, keepAllPlayerData);
        fresh.copyAttachmentsFrom(old, !keepAllPlayerData);
        fresh.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, level.getSharedSpawnAngle(), 0.0F);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepAllPlayerData));
        int index = players.indexOf(old);
        if (index >= 0) players.set(index, fresh); else players.add(fresh);
        level.addEntityNow(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepAllPlayerData));
        return fresh;
    }
}

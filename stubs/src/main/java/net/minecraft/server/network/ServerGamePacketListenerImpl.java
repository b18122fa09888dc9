// Plain stand-in for Minecraft's ServerGamePacketListenerImpl, for running the mod here.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection; there is no network, so every packet sent to the client is kept here. */
public class ServerGamePacketListenerImpl {
    private static final int KEPT = 4096;

    public final ServerPlayer player;
    private final MinecraftServer server;
    public final List<Packet<?>> sentPackets = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(Packet<?> packet) {
        if (sentPackets.size() >= KEPT) sentPackets.remove(0);
        sentPackets.add(packet);
    }

    public MinecraftServer getServer() { return server; }
}

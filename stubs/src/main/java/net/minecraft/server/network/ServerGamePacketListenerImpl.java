// Plain stand-in for Minecraft's ServerGamePacketListenerImpl, for running the mod here.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection; there is no network and nothing reads what is sent, so a packet goes nowhere. */
public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
    }

    public void send(Packet<?> packet) {
    }
}

// Plain stand-in for NeoForge's PacketDistributor, for running the mod here.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Delivers a payload to the other side at once: encoded with its registered STREAM_CODEC into a
 * RegistryFriendlyByteBuf, decoded again, and handed to the other side's handler. A reply the
 * server sends while handling a client's payload reaches the client at its next tick, after the
 * client's own code that sent the payload has returned, as over the network.
 */
public final class PacketDistributor {
    /** How many client-to-server payloads are being handled right now. */
    private static int handlingFromClient;

    /** Client to server: handled with the server player of the client player's UUID. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toServer(payload);
        for (CustomPacketPayload p : payloads) toServer(p);
    }

    private static void toServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration reg = registration(PayloadRegistrar.TO_SERVER, payload, "server");
        Minecraft mc = Minecraft.getInstance();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (mc.player == null || server == null) return; // not connected: nothing receives it
        ServerPlayer sp = server.getPlayerList().getPlayer(mc.player.getUUID());
        if (sp == null) return;
        handlingFromClient++;
        try {
            deliver(reg, payload, sp);
        } finally {
            handlingFromClient--;
        }
    }

    /** Server to one player's client: only the local client player exists here. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toPlayer(player, payload);
        for (CustomPacketPayload p : payloads) toPlayer(player, p);
    }

    private static void toPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration reg = registration(PayloadRegistrar.TO_CLIENT, payload, "client");
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.player.getUUID().equals(player.getUUID())) return;
        Player receiver = mc.player;
        if (handlingFromClient > 0) mc.tell(() -> deliver(reg, payload, receiver));
        else deliver(reg, payload, receiver);
    }

    private static PayloadRegistrar.Registration registration(
            java.util.Map<net.minecraft.resources.ResourceLocation, PayloadRegistrar.Registration> table,
            CustomPacketPayload payload, String side) {
        PayloadRegistrar.Registration reg = table.get(payload.type().id());
        if (reg == null) {
            throw new IllegalStateException("No " + side + " handler registered for payload " + payload.type().id());
        }
        return reg;
    }

    @SuppressWarnings("unchecked")
    private static void deliver(PayloadRegistrar.Registration reg, CustomPacketPayload payload, Player receiver) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) reg.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        CustomPacketPayload copy = codec.decode(buf);
        ((IPayloadHandler<CustomPacketPayload>) reg.handler()).handle(copy, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}

// Plain stand-in for NeoForge's PayloadRegistrar, for running the mod here.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Keeps each payload type's codec and handler, per direction, in static tables PacketDistributor reads. */
public class PayloadRegistrar {
    /** Stand-in plumbing: one registered payload type. */
    public record Registration(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {}

    /** Stand-in plumbing: payloads the server handles (sent by the client). */
    public static final Map<ResourceLocation, Registration> TO_SERVER = new HashMap<>();
    /** Stand-in plumbing: payloads the client handles (sent by the server). */
    public static final Map<ResourceLocation, Registration> TO_CLIENT = new HashMap<>();

    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        put(TO_SERVER, type, codec, handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        put(TO_CLIENT, type, codec, handler);
        return this;
    }

    private static void put(Map<ResourceLocation, Registration> table, CustomPacketPayload.Type<?> type,
            StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
        // A later registration of the same id replaces the earlier one (the launcher may boot twice in one JVM).
        table.put(type.id(), new Registration(codec, handler));
    }
}

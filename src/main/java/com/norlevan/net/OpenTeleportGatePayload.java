/*
 * Sends the selected gate id and a list of gates, each with an id, name and integer position, as
 * one custom payload. encode writes the selected id, a VarInt gate count, then five fields per
 * gate; decode rebuilds TeleportGateEntry objects from that same sequence.
 */
package com.norlevan.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Opens the teleport gate picker with the selected gate id and the list of gates. */
public record OpenTeleportGatePayload(String selectedId,
                                      List<TeleportGateEntry> gates) implements CustomPacketPayload {
    public static final Type<OpenTeleportGatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "open_teleport_gate"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenTeleportGatePayload> STREAM_CODEC =
            StreamCodec.of(OpenTeleportGatePayload::encode, OpenTeleportGatePayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, OpenTeleportGatePayload p) {
        // A null selectedId is sent as an empty string; the gate ids and names get no such
        // substitution.
        buf.writeUtf(p.selectedId == null ? "" : p.selectedId);
        // The count tells decode where the list ends; for two gates the body holds two id, name,
        // x, y, z groups back to back.
        buf.writeVarInt(p.gates.size());
        for (TeleportGateEntry gate : p.gates) {
            buf.writeUtf(gate.id());
            buf.writeUtf(gate.name());
            buf.writeInt(gate.x());
            buf.writeInt(gate.y());
            buf.writeInt(gate.z());
        }
    }

    private static OpenTeleportGatePayload decode(RegistryFriendlyByteBuf buf) {
        String selectedId = buf.readUtf();
        int count = buf.readVarInt();
        List<TeleportGateEntry> gates = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // The two readUtf calls fill id then name and the readInt calls fill x, y, z, because
            // arguments evaluate left to right.
            gates.add(new TeleportGateEntry(buf.readUtf(), buf.readUtf(),
                    buf.readInt(), buf.readInt(), buf.readInt()));
        }
        return new OpenTeleportGatePayload(selectedId, gates);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Carries one combat-state snapshot, a state byte with stamina and mana, as a custom network
 * payload under the id norlevan:combat_state.
 */
package com.norlevan.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Combat-state snapshot: state byte, stamina and mana. */
public record CombatStateSyncPayload(byte state, float stamina, float mana) implements CustomPacketPayload {
    public static final Type<CombatStateSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "combat_state"));

    /**
     * Fields go out as a byte then two 4-byte floats, so each body is 9 bytes, and the decoder
     * reads them back in that same order into the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CombatStateSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE,  CombatStateSyncPayload::state,
            ByteBufCodecs.FLOAT, CombatStateSyncPayload::stamina,
            ByteBufCodecs.FLOAT, CombatStateSyncPayload::mana,
            CombatStateSyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

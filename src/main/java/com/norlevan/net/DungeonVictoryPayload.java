/*
 * Carries a dungeon-victory message made of a title, a subtitle and any number of reward lines.
 * encode writes the two strings, then the reward count as a VarInt followed by each line; decode
 * reads them back in that order, so the two methods must change together.
 */
package com.norlevan.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Dungeon victory: title, subtitle and the list of reward lines. */
public record DungeonVictoryPayload(String title, String subtitle, List<String> rewards)
        implements CustomPacketPayload {

    public static final Type<DungeonVictoryPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "dungeon_victory"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DungeonVictoryPayload> STREAM_CODEC =
            StreamCodec.of(DungeonVictoryPayload::encode, DungeonVictoryPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, DungeonVictoryPayload p) {
        buf.writeUtf(p.title == null ? "" : p.title);
        buf.writeUtf(p.subtitle == null ? "" : p.subtitle);
        // The count comes before the lines so decode knows how many strings to read; an empty list
        // costs a single zero byte.
        buf.writeVarInt(p.rewards.size());
        for (String s : p.rewards) buf.writeUtf(s);
    }

    private static DungeonVictoryPayload decode(RegistryFriendlyByteBuf buf) {
        String title = buf.readUtf();
        String subtitle = buf.readUtf();
        int n = buf.readVarInt();
        // The list is presized to the received count; with n = 3 the loop reads three strings in
        // the order encode wrote them.
        List<String> rewards = new ArrayList<>(n);
        for (int i = 0; i < n; i++) rewards.add(buf.readUtf());
        return new DungeonVictoryPayload(title, subtitle, rewards);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

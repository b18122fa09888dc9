/*
 * Carries a mayor quest snapshot: active quest progress, two string lists, a blurb, a screen flag
 * and a target position. encode and decode share a hand-written layout that must stay in step
 * field by field, since moving a field in one shifts every later read in the other.
 */
package com.norlevan.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Mayor quest state: active quest progress, completed and accepted quests, blurb and target position. */
public record OpenMayorPayload(String activeId, int progress, int goal, int storyStage,
                               List<String> completed, List<String> accepted,
                               String blurb, boolean openScreen,
                               int targetX, int targetY, int targetZ) implements CustomPacketPayload {
    public static final Type<OpenMayorPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "open_mayor"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenMayorPayload> STREAM_CODEC =
            StreamCodec.of(OpenMayorPayload::encode, OpenMayorPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, OpenMayorPayload p) {
        // A null activeId or blurb is written as an empty string, so receivers get an empty string
        // rather than null.
        buf.writeUtf(p.activeId == null ? "" : p.activeId);
        // Progress, goal and story stage use VarInts, so small non-negative values take one byte
        // each, while the target coordinates use fixed 4-byte ints.
        buf.writeVarInt(p.progress);
        buf.writeVarInt(p.goal);
        buf.writeVarInt(p.storyStage);
        // Each list is sent as a VarInt count followed by that many strings, and completed always
        // goes before accepted.
        buf.writeVarInt(p.completed.size());
        for (String s : p.completed) buf.writeUtf(s);
        buf.writeVarInt(p.accepted.size());
        for (String s : p.accepted) buf.writeUtf(s);
        buf.writeUtf(p.blurb == null ? "" : p.blurb);
        buf.writeBoolean(p.openScreen);
        buf.writeInt(p.targetX);
        buf.writeInt(p.targetY);
        buf.writeInt(p.targetZ);
    }

    private static OpenMayorPayload decode(RegistryFriendlyByteBuf buf) {
        String active = buf.readUtf();
        int progress = buf.readVarInt();
        int goal = buf.readVarInt();
        int story = buf.readVarInt();
        int n = buf.readVarInt();
        // With n = 2 the loop reads two strings into done before the accepted count is read, which
        // is why each count must precede its strings.
        List<String> done = new ArrayList<>(n);
        for (int i = 0; i < n; i++) done.add(buf.readUtf());
        int acceptedCount = buf.readVarInt();
        List<String> accepted = new ArrayList<>(acceptedCount);
        for (int i = 0; i < acceptedCount; i++) accepted.add(buf.readUtf());
        String blurb = buf.readUtf();
        boolean openScreen = buf.readBoolean();
        // The three readInt calls run left to right as constructor arguments, giving targetX,
        // targetY and targetZ in the order encode wrote them.
        return new OpenMayorPayload(active, progress, goal, story, done, accepted,
                blurb, openScreen, buf.readInt(), buf.readInt(), buf.readInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

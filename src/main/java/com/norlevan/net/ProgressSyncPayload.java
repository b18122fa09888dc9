package com.norlevan.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client: the player's progression state (level, xp, talent
 * points, learned talents, attribute investment, talent bar and resource
 * ceilings).
 *
 * <p>{@code talentBar} holds one slot-ID string per bound slot, with
 * {@code ""} written for unbound (null) slots.
 */
public record ProgressSyncPayload(
        int level, int xp, int xpNeeded, int points,
        int learnedMask, List<String> talents,
        // Attribute points + per-attribute investment, so the client can read
        // stats like vitality without a server round-trip.
        int attributePoints, int vitality, int endurance, int spirit,
        // Bound ability-type names per slot. Empty ("") entries are unbound slots.
        List<String> talentBar,
        // Server-derived resource ceilings (Endurance -> stamina, Spirit -> the
        // class resource), so the client HUD reads the correct cap.
        float maxStamina, float maxSpirit,
        // The class's spirit-resource label and its ARGB color, derived
        // server-side. A null label is sent as "Mana".
        String spiritLabel, int spiritColor) implements CustomPacketPayload {

    /**
     * Channel id norlevan:progress_sync. Both sides must register this same id for the packet to
     * be decoded.
     */
    public static final Type<ProgressSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("norlevan", "progress_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ProgressSyncPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> encode(buf, p),
                    buf -> decode(buf));

    /**
     * The wire order is fixed and must match decode field for field. The talent bar goes right
     * after the talents and ahead of the attribute values, although it comes later in the record.
     */
    private static void encode(RegistryFriendlyByteBuf buf, ProgressSyncPayload p) {
        buf.writeVarInt(p.level);
        buf.writeVarInt(p.xp);
        buf.writeVarInt(p.xpNeeded);
        buf.writeVarInt(p.points);
        buf.writeVarInt(p.learnedMask);
        buf.writeVarInt(p.talents.size());
        for (String t : p.talents) buf.writeUtf(t);
        buf.writeVarInt(p.talentBar.size());
        // Null slots become "", so a decoded bar never holds null and keeps the sender's slot
        // count.
        for (String slot : p.talentBar) buf.writeUtf(slot == null ? "" : slot);
        buf.writeVarInt(p.attributePoints);
        buf.writeVarInt(p.vitality);
        buf.writeVarInt(p.endurance);
        buf.writeVarInt(p.spirit);
        buf.writeFloat(p.maxStamina);
        buf.writeFloat(p.maxSpirit);
        // A null label is sent as "Mana", so the decoded label is never null.
        buf.writeUtf(p.spiritLabel == null ? "Mana" : p.spiritLabel);
        // Written as a fixed four bytes. An ARGB color with a high alpha byte is a negative int,
        // which a VarInt would spend five bytes on.
        buf.writeInt(p.spiritColor);
    }

    /**
     * Reads in exactly the order encode writes. Reordering either side shifts every later field.
     */
    private static ProgressSyncPayload decode(RegistryFriendlyByteBuf buf) {
        int level = buf.readVarInt();
        int xp = buf.readVarInt();
        int xpNeeded = buf.readVarInt();
        int points = buf.readVarInt();
        int learnedMask = buf.readVarInt();
        int n = buf.readVarInt();
        List<String> talents = new ArrayList<>(n);
        for (int i = 0; i < n; i++) talents.add(buf.readUtf());
        int barN = buf.readVarInt();
        List<String> talentBar = new ArrayList<>(barN);
        for (int i = 0; i < barN; i++) talentBar.add(buf.readUtf());
        int attributePoints = buf.readVarInt();
        int vitality = buf.readVarInt();
        int endurance = buf.readVarInt();
        int spirit = buf.readVarInt();
        float maxStamina = buf.readFloat();
        float maxSpirit = buf.readFloat();
        String spiritLabel = buf.readUtf();
        int spiritColor = buf.readInt();
        // The argument order differs from the read order: talentBar is passed after spirit,
        // matching the record components.
        return new ProgressSyncPayload(level, xp, xpNeeded, points, learnedMask, talents,
                attributePoints, vitality, endurance, spirit, talentBar,
                maxStamina, maxSpirit, spiritLabel, spiritColor);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

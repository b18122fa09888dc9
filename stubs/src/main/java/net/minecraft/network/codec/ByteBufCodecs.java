// Plain stand-in for Minecraft's ByteBufCodecs, for running the mod here.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, b) -> buf.writeByte(b), ByteBuf::readByte);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, s) -> wrap(buf).writeUtf(s), buf -> wrap(buf).readUtf());

    private static FriendlyByteBuf wrap(ByteBuf buf) {
        return buf instanceof FriendlyByteBuf f ? f : new FriendlyByteBuf(buf);
    }

    /** Writes the codec's plain tree (see Codec.write) in a small tagged binary form. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        // These bytes match no Minecraft packet: the game writes the value as NBT through the
        // codec with registry access.
        return StreamCodec.of((buf, value) -> writeTree(buf, codec.write(value)), buf -> codec.read(readTree(buf)));
    }

    private static void writeTree(FriendlyByteBuf buf, Object o) {
        switch (o) {
            case null -> buf.writeByte(0);
            case Boolean b -> { buf.writeByte(1); buf.writeBoolean(b); }
            case Byte b -> { buf.writeByte(2); buf.writeByte(b); }
            case Short s -> { buf.writeByte(3); buf.writeShort(s); }
            case Integer i -> { buf.writeByte(4); buf.writeInt(i); }
            case Long l -> { buf.writeByte(5); buf.writeLong(l); }
            case Float f -> { buf.writeByte(6); buf.writeFloat(f); }
            case Double d -> { buf.writeByte(7); buf.writeDouble(d); }
            case String s -> { buf.writeByte(8); buf.writeUtf(s); }
            case List<?> list -> {
                buf.writeByte(9);
                buf.writeVarInt(list.size());
                for (Object e : list) writeTree(buf, e);
            }
            case Map<?, ?> map -> {
                buf.writeByte(10);
                buf.writeVarInt(map.size());
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    buf.writeUtf(String.valueOf(e.getKey()));
                    writeTree(buf, e.getValue());
                }
            }
            default -> throw new IllegalArgumentException("Cannot write " + o.getClass().getName());
        }
    }

    private static Object readTree(FriendlyByteBuf buf) {
        int tag = buf.readByte();
        return switch (tag) {
            case 0 -> null;
            case 1 -> buf.readBoolean();
            case 2 -> buf.readByte();
            case 3 -> buf.readShort();
            case 4 -> buf.readInt();
            case 5 -> buf.readLong();
            case 6 -> buf.readFloat();
            case 7 -> buf.readDouble();
            case 8 -> buf.readUtf();
            case 9 -> {
                int n = buf.readVarInt();
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(readTree(buf));
                yield list;
            }
            case 10 -> {
                int n = buf.readVarInt();
                Map<String, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < n; i++) {
                    String key = buf.readUtf();
                    map.put(key, readTree(buf));
                }
                yield map;
            }
            default -> throw new IllegalStateException("Unknown tree tag " + tag);
        };
    }
}

// Plain stand-in for DataFixerUpper's MapCodec, for running the mod here.
// A map codec here writes its fields into / reads them from a plain Map<String,Object>.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /** Stand-in plumbing: writes the value's fields into out. */
    public abstract void encode(A value, Map<String, Object> out);

    /** Stand-in plumbing: reads the value from the fields in in. */
    public abstract A decode(Map<String, Object> in);

    public static <A> MapCodec<A> of(BiConsumer<A, Map<String, Object>> encoder, Function<Map<String, Object>, A> decoder) {
        return new MapCodec<>() {
            @Override public void encode(A value, Map<String, Object> out) { encoder.accept(value, out); }
            @Override public A decode(Map<String, Object> in) { return decoder.apply(in); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(value -> {
            Map<String, Object> out = new LinkedHashMap<>();
            self.encode(value, out);
            return out;
        }, plain -> {
            if (!(plain instanceof Map<?, ?> m)) throw new IllegalArgumentException("Not a map: " + plain);
            Map<String, Object> in = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) in.put(String.valueOf(e.getKey()), e.getValue());
            return self.decode(in);
        });
    }
}

// Plain stand-in for DataFixerUpper's Codec, for running the mod here.
// A codec here writes a value to a plain Java tree (Map<String,Object>, List, Number, String, Boolean) and reads it back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Unlike the real Codec, which encodes and decodes through DynamicOps and reports failures as
 * DataResult errors, this stub works on plain Java trees and signals any mismatch by throwing
 * IllegalArgumentException.
 */
public interface Codec<A> {
    /** Stand-in plumbing: the plain tree for a value. */
    Object write(A value);

    /** Stand-in plumbing: the value for a plain tree; throws IllegalArgumentException when it does not fit. */
    A read(Object plain);

    static <A> Codec<A> of(Function<A, Object> writer, Function<Object, A> reader) {
        return new Codec<>() {
            @Override public Object write(A value) { return writer.apply(value); }
            @Override public A read(Object plain) { return reader.apply(plain); }
        };
    }

    private static Number number(Object plain) {
        if (plain instanceof Number n) return n;
        throw new IllegalArgumentException("Not a number: " + plain);
    }

    Codec<Boolean> BOOL = of(b -> b, p -> {
        if (p instanceof Boolean b) return b;
        if (p instanceof Number n) return n.intValue() != 0;
        throw new IllegalArgumentException("Not a boolean: " + p);
    });
    Codec<Integer> INT = of(i -> i, p -> number(p).intValue());
    Codec<Long> LONG = of(l -> l, p -> number(p).longValue());
    Codec<String> STRING = of(s -> s, p -> {
        if (p instanceof String s) return s;
        throw new IllegalArgumentException("Not a string: " + p);
    });

    static <E> Codec<List<E>> list(Codec<E> element) {
        return of(list -> {
            List<Object> out = new ArrayList<>(list.size());
            for (E e : list) out.add(element.write(e));
            return out;
        }, p -> {
            if (!(p instanceof List<?> in)) throw new IllegalArgumentException("Not a list: " + p);
            List<E> out = new ArrayList<>(in.size());
            for (Object o : in) out.add(element.read(o));
            return List.copyOf(out);
        });
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<K, V> e : map.entrySet()) {
                Object key = keyCodec.write(e.getKey());
                if (!(key instanceof String s)) throw new IllegalArgumentException("Map key is not a string: " + key);
                out.put(s, valueCodec.write(e.getValue()));
            }
            return out;
        }, p -> {
            if (!(p instanceof Map<?, ?> in)) throw new IllegalArgumentException("Not a map: " + p);
            Map<K, V> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : in.entrySet()) out.put(keyCodec.read(e.getKey()), valueCodec.read(e.getValue()));
            return Map.copyOf(out);
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.write(from.apply(s)), p -> to.apply(self.read(p)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.write(from.apply(s)), p -> {
            DataResult<? extends S> r = to.apply(self.read(p));
            // Where the real codec would pass the error result on, this stub turns it into an
            // IllegalArgumentException carrying the error message.
            if (r.isError()) throw new IllegalArgumentException(r.error().get().message());
            return r.getOrThrow();
        });
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of((value, out) -> out.put(name, self.write(value)), in -> {
            // A missing key throws here; the real field codec returns an error result instead.
            if (!in.containsKey(name)) throw new IllegalArgumentException("No key " + name + " in " + in);
            return self.read(in.get(name));
        });
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return MapCodec.of((value, out) -> {
            if (!java.util.Objects.equals(value, defaultValue)) out.put(name, self.write(value));
        }, in -> in.containsKey(name) ? self.read(in.get(name)) : defaultValue);
    }
}

// Plain stand-in for DataFixerUpper's DataResult, for running the mod here.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    /**
     * Calls the supplier at once, unlike the real DataResult, which defers it until the message is
     * read.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public boolean isError() { return message != null; }

    public Optional<Error<R>> error() { return isError() ? Optional.of(new Error<>(message)) : Optional.empty(); }

    public R getOrThrow() {
        if (isError()) throw new IllegalStateException(message);
        return value;
    }

    public record Error<R>(String message) {
    }

    @Override public String toString() { return isError() ? "DataResult.Error[" + message + "]" : "DataResult.Success[" + value + "]"; }
}

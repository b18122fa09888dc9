// Plain stand-in for DataFixerUpper's JavaOps, for running the mod here.
package com.mojang.serialization;

public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();

    private JavaOps() {}

    @Override public Object fromJava(Object plain) { return plain; }
    @Override public Object toJava(Object value) { return value; }
}

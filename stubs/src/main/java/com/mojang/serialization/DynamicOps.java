// Plain stand-in for DataFixerUpper's DynamicOps, for running the mod here.
// In the stand-in an ops only converts between the plain Java tree (Map/List/Number/String/Boolean) and its own format.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T fromJava(Object plain);

    Object toJava(T value);
}

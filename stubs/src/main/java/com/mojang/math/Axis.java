// Plain stand-in for Mojang's Axis, for running the mod here.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis ZP = angle -> new Quaternionf().rotationAxis(angle, 0, 0, 1);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}

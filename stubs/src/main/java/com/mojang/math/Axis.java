// Plain stand-in for Mojang's Axis, for running the mod here.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XN = angle -> new Quaternionf().rotationAxis(angle, -1, 0, 0);
    Axis XP = angle -> new Quaternionf().rotationAxis(angle, 1, 0, 0);
    Axis YN = angle -> new Quaternionf().rotationAxis(angle, 0, -1, 0);
    Axis YP = angle -> new Quaternionf().rotationAxis(angle, 0, 1, 0);
    Axis ZN = angle -> new Quaternionf().rotationAxis(angle, 0, 0, -1);
    Axis ZP = angle -> new Quaternionf().rotationAxis(angle, 0, 0, 1);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}

// Plain stand-in for Minecraft's EntityDimensions, for running the mod here.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/**
 * Unlike Minecraft's record, this one holds no attachment points.
 */
public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, height * 0.85F, false); }

    public EntityDimensions scale(float factor) {
        if (fixed || factor == 1.0F) return this;
        return new EntityDimensions(width * factor, height * factor, eyeHeight * factor, false);
    }

    public AABB makeBoundingBox(double x, double y, double z) {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }
}

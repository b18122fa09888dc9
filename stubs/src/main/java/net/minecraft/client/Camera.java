// Plain stand-in for Minecraft's Camera, for running the mod here.
package net.minecraft.client;

import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

/**
 * Places the camera at the entity's eye with its view angles, reversed for the mirrored view. The
 * level argument is ignored, so a detached camera always backs off the full 4 blocks, where
 * Minecraft shortens that distance when blocks are in the way.
 */
public class Camera {
    /** How far behind the eye a detached (third-person) camera sits, in blocks. */
    private static final float DETACHED_DISTANCE = 4.0F;

    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private float roll;
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        float yaw = entity.getViewYRot(partialTick);
        float pitch = entity.getViewXRot(partialTick);
        if (thirdPersonReverse) {
            yaw += 180.0F;
            pitch = -pitch;
        }
        setRotation(yaw, pitch, 0.0F);
        setPosition(entity.getEyePosition(partialTick));
        if (detached) move(-DETACHED_DISTANCE, 0.0F, 0.0F);
    }

    protected void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
        double y = Math.toRadians(yRot), x = Math.toRadians(xRot);
        float sy = (float) Math.sin(y), cy = (float) Math.cos(y), sx = (float) Math.sin(x), cx = (float) Math.cos(x);
        forwards.set(-sy * cx, -sx, cy * cx);
        up.set(-sy * sx, cx, cy * sx);
        left.set(cy, 0.0F, sy);
    }

    protected void setPosition(Vec3 pos) {
        this.position = pos;
    }

    /** Moves along the camera's own axes: forward, up and right. */
    protected void move(float forward, float upward, float right) {
        this.position = new Vec3(
                position.x + forwards.x() * forward + up.x() * upward - left.x() * right,
                position.y + forwards.y() * forward + up.y() * upward - left.y() * right,
                position.z + forwards.z() * forward + up.z() * upward - left.z() * right);
    }

    /** Stand-in plumbing: the angles the viewport event settled on. */
    public void setAnglesFromEvent(float yRot, float xRot, float roll) {
        setRotation(yRot, xRot, roll);
    }

    public Vec3 getPosition() { return position; }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public float getRoll() { return roll; }

    public Vector3f getLookVector() { return forwards; }

    public Vector3f getUpVector() { return up; }

    public Vector3f getLeftVector() { return left; }
}

package com.norlevan.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Cursor aiming for the isometric camera: while Shift is held, the player faces the
 * world point under the mouse.
 */
public final class IsoAim {
    /**
     * Ray length in blocks, used for both the block trace and the plane fallback.
     */
    private static final double REACH = 48.0;

    /** True while the isometric cursor lock is engaged: iso camera, in-game, Shift held. */
    public static boolean isLocked(Minecraft mc) {
        if (ClientCombatState.cameraMode != CameraMode.ISOMETRIC) return false;
        if (mc.player == null || mc.screen != null) return false;
        return mc.options.keyShift.isDown();
    }

    /** Zero the movement impulses and the jump flag. */
    public static void suppressMovement(Input input) {
        // Sneak is left untouched, since Shift itself engages the lock. Only walking and jumping
        // are cleared.
        input.forwardImpulse = 0.0f;
        input.leftImpulse    = 0.0f;
        input.jumping        = false;
    }

    /**
     * While locked, turns the player to face the point under the cursor and cancels
     * horizontal motion. Returns that point, or null when not locked or nothing is under
     * the cursor.
     */
    public static Vec3 tickAim(Minecraft mc, LocalPlayer player) {
        if (!isLocked(mc)) return null;
        Vec3 hit = mouseWorldPoint(mc);
        if (hit == null) return null;

        Vec3 eye = player.getEyePosition(1.0f);
        Vec3 to = hit.subtract(eye);
        double flat = Math.sqrt(to.x * to.x + to.z * to.z);
        // Target practically at the eye: no direction to face, keep the current one.
        if (flat < 0.001 && Math.abs(to.y) < 0.001) return hit;

        // Vanilla maps facing -> direction as: dz = cos(yRot)*cos(xRot), dx = -sin(yRot)*cos(xRot).
        // Solve for the inverse.
        float targetYaw = (float) (Mth.atan2(-to.x, to.z) * (180.0 / Math.PI));
        // Positive pitch looks down, hence -to.y. A target 1 block below at flat distance 1 gives
        // atan2(1,1), which is 45 degrees.
        float targetPitch = (float) (Mth.atan2(-to.y, flat) * (180.0 / Math.PI));
        targetPitch = Mth.clamp(targetPitch, -89.0f, 89.0f);

        // Snap the facing this tick.
        player.setYRot(targetYaw);
        player.setYHeadRot(targetYaw);
        player.yBodyRot = targetYaw;
        player.setXRot(targetPitch);
        // Keep the interpolation "previous" fields in lockstep so the renderer draws the
        // body at the target facing this frame too, not an interpolated nearby frame.
        player.yRotO = targetYaw;
        player.xRotO = targetPitch;
        player.yHeadRotO = targetYaw;
        player.yBodyRotO = targetYaw;
        // Cancel horizontal momentum while aiming.
        Vec3 v = player.getDeltaMovement();
        // Vertical velocity is kept so falling and jumping still work while aiming.
        player.setDeltaMovement(0.0, v.y, 0.0);
        return hit;
    }

    /**
     * World point under the cursor: a ray from the camera traced against the terrain,
     * then a horizontal plane at the player's foot height, then the end of the ray.
     */
    public static Vec3 mouseWorldPoint(Minecraft mc) {
        if (mc.level == null || mc.player == null) return null;

        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 start = camera.getPosition();
        double mx = mc.mouseHandler.xpos();
        double my = mc.mouseHandler.ypos();
        int sw = mc.getWindow().getScreenWidth();
        int sh = mc.getWindow().getScreenHeight();
        // A 0x0 window would divide by zero below.
        if (sw <= 0 || sh <= 0) return null;

        // Build the ray from the FOV and the camera's own basis vectors.
        double ndcX = 2.0 * mx / sw - 1.0;
        double ndcY = 1.0 - 2.0 * my / sh;
        double fovDeg = mc.options.fov().get();
        if (ClientCombatState.cameraMode == CameraMode.ISOMETRIC) {
            // The ray lines up with the cursor only if this matches the FOV the isometric view is
            // actually rendered with.
            fovDeg *= 1.08;
        }
        double fov = Math.toRadians(fovDeg);
        double aspect = (double) sw / (double) sh;
        double halfH = Math.tan(fov * 0.5);
        double halfW = halfH * aspect;

        var look = camera.getLookVector();
        var up = camera.getUpVector();
        var left = camera.getLeftVector();
        // The left vector is negated so that positive ndcX points right on screen.
        double dx = look.x() + (-left.x() * ndcX * halfW) + (up.x() * ndcY * halfH);
        double dy = look.y() + (-left.y() * ndcX * halfW) + (up.y() * ndcY * halfH);
        double dz = look.z() + (-left.z() * ndcX * halfW) + (up.z() * ndcY * halfH);
        Vec3 dir = new Vec3(dx, dy, dz).normalize();
        Vec3 end = start.add(dir.scale(REACH));

        BlockHitResult blockHit = mc.level.clip(new ClipContext(start, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.player));
        if (blockHit.getType() != HitResult.Type.MISS) {
            return blockHit.getLocation();
        }

        // No block in view: intersect the foot-height plane.
        double planeY = mc.player.getY();
        // A nearly horizontal ray never reaches the plane. The check also avoids dividing by
        // almost zero.
        if (Math.abs(dir.y) > 1.0e-4) {
            double t = (planeY - start.y) / dir.y;
            // Only hits ahead of the camera and within REACH count. Otherwise the far end of the
            // ray is returned.
            if (t > 0.0 && t < REACH) {
                return start.add(dir.scale(t));
            }
        }
        return end;
    }

    private IsoAim() {}
}

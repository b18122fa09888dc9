// Plain stand-in for Minecraft's GameRenderer, for running the mod here.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private double fov;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.fov = minecraft.options.fov().get();
    }

    public Camera getMainCamera() { return mainCamera; }

    /** Places the camera for a frame: vanilla setup, then the camera-angle and fov events. */
    public void setupCamera(float partialTick) {
        if (minecraft.player == null || minecraft.level == null) return;
        CameraType type = minecraft.options.getCameraType();
        mainCamera.setup(minecraft.level, minecraft.player, !type.isFirstPerson(), type.isMirrored(), partialTick);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(mainCamera, partialTick,
                mainCamera.getYRot(), mainCamera.getXRot(), mainCamera.getRoll());
        NeoForge.EVENT_BUS.post(angles);
        mainCamera.setAnglesFromEvent(angles.getYaw(), angles.getPitch(), angles.getRoll());
        this.fov = getFov(mainCamera, partialTick, true);
    }

    public double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        double base = useFovSetting ? minecraft.options.fov().get() : 70.0;
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(camera, partialTick, base);
        NeoForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    /** Block reach and entity reach of the pick, in blocks (the player's default interaction ranges). */
    public static final double BLOCK_REACH = 4.5, ENTITY_REACH = 3.0;

    /** What the crosshair points at: the nearest entity within entity reach, else the block within block reach, else a miss. */
    public void pick(float partialTick) {
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) {
            minecraft.hitResult = null;
            return;
        }
        Vec3 eye = player.getEyePosition(partialTick);
        Vec3 look = player.getViewVector(partialTick);
        HitResult hit = minecraft.level.clip(new ClipContext(eye, eye.add(look.scale(BLOCK_REACH)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double best = hit.getType() == HitResult.Type.MISS ? ENTITY_REACH : Math.min(ENTITY_REACH, hit.getLocation().distanceTo(eye));
        Vec3 end = eye.add(look.scale(ENTITY_REACH));
        AABB area = player.getBoundingBox().expandTowards(look.scale(ENTITY_REACH)).inflate(1.0);
        for (Entity e : minecraft.level.getEntities(player, area, Entity::isAlive)) {
            var at = e.getBoundingBox().clip(eye, end);
            if (at.isPresent() && at.get().distanceTo(eye) <= best) {
                best = at.get().distanceTo(eye);
                hit = new EntityHitResult(e, at.get());
            }
        }
        minecraft.hitResult = hit;
    }

    /** The fov of the last frame set up. */
    public double getLastFov() { return fov; }
}

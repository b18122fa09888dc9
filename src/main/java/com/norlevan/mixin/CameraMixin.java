/*
 * Reads ClientCombatState.cameraMode on every Camera.setup call after vanilla has placed the
 * camera. The shadowed move, setRotation and setPosition act on that same Camera instance.
 * Third-person mode offsets vanilla's position, while isometric mode overwrites both position and
 * angle.
 */
package com.norlevan.mixin;

import com.norlevan.client.CameraMode;
import com.norlevan.client.ClientCombatState;

import net.minecraft.client.Camera;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Adjusts the detached camera after vanilla setup for the over-the-shoulder and isometric views.
@Mixin(Camera.class)
public abstract class CameraMixin {
	/**
	 * Distance in blocks from the focus point back along the view ray.
	 */
	private static final float ISO_DISTANCE = 11.0F;
	/**
	 * Fixed pitch in degrees passed as xRot, also used to build the look vector.
	 */
	private static final float ISO_PITCH = 50.0F;
	/**
	 * Height above the entity's feet that the isometric camera is aimed at.
	 */
	private static final float ISO_FOCUS_HEIGHT = 0.9F;

	@Shadow
	protected abstract void move(float forward, float up, float right);

	@Shadow
	protected abstract void setRotation(float yRot, float xRot, float roll);

	@Shadow
	protected abstract void setPosition(double x, double y, double z);

	@Inject(method = "setup", at = @At("TAIL"))
	private void norlevan$applyCameraMode(BlockGetter level, Entity entity, boolean thirdPerson, boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
		CameraMode mode = ClientCombatState.cameraMode;
		// Also returns when vanilla is in first person (thirdPerson false), so the mode alone
		// never detaches the camera.
		if (mode == CameraMode.FIRST_PERSON || !thirdPerson) return;
		float yaw = entity.getViewYRot(partialTick);
		if (mode == CameraMode.THIRD_PERSON && !thirdPersonReverse) {
			// Offset applied on top of vanilla's third-person placement: 0.25 up and -0.6 on
			// move's right axis. The reversed front view keeps vanilla placement.
			move(0.0F, 0.25F, -0.6F);
		} else if (mode == CameraMode.ISOMETRIC) {
			// Place the camera ISO_DISTANCE blocks back along the look direction from the player's focus point.
			double yawRad = Math.toRadians(yaw);
			double pitchRad = Math.toRadians(ISO_PITCH);
			// For yaw 0: lookX is 0, lookY is -sin 50 ≈ -0.766 and lookZ is cos 50 ≈ 0.643. The
			// camera therefore sits about 7.1 blocks toward -Z and 8.4 above the focus.
			double lookX = -Mth.sin((float) yawRad) * Mth.cos((float) pitchRad);
			double lookY = -Mth.sin((float) pitchRad);
			double lookZ = Mth.cos((float) yawRad) * Mth.cos((float) pitchRad);
			// Interpolates between the previous and current tick positions by partialTick so the
			// camera moves smoothly between ticks.
			double px = Mth.lerp(partialTick, entity.xo, entity.getX());
			double py = Mth.lerp(partialTick, entity.yo, entity.getY()) + ISO_FOCUS_HEIGHT;
			double pz = Mth.lerp(partialTick, entity.zo, entity.getZ());
			setPosition(px - lookX * ISO_DISTANCE, py - lookY * ISO_DISTANCE, pz - lookZ * ISO_DISTANCE);
			// Rotation uses the entity's yaw, so the isometric view turns with the player instead
			// of keeping a fixed compass angle.
			setRotation(yaw, ISO_PITCH, 0.0F);
		}
	}
}

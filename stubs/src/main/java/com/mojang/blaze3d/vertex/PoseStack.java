// Plain stand-in for Minecraft's PoseStack, for running the mod here.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        stack.push(new Pose(new Matrix4f(stack.peek().pose)));
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }

    public void scale(float x, float y, float z) { stack.peek().pose.scale(x, y, z); }

    public void mulPose(Quaternionf q) { stack.peek().pose.rotate(q); }

    /** Stand-in plumbing: where a gui point lands under the current pose. */
    public Vector3f transform(float x, float y) {
        return stack.peek().pose.transformPosition(new Vector3f(x, y, 0));
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }
    }
}

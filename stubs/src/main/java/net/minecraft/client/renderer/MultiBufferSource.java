// Plain stand-in for Minecraft's MultiBufferSource, for running the mod here.
package net.minecraft.client.renderer;

/** Where a renderer's vertices would go; nothing is drawn here. */
public interface MultiBufferSource {
}

// Plain stand-in for Minecraft's ModelPart, for running the mod here.
package net.minecraft.client.model.geom;

/** A baked model part; nothing is drawn. */
public class ModelPart {
    public ModelPart(String name) {
    }
}

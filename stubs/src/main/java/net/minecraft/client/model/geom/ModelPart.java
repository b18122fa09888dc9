// Plain stand-in for Minecraft's ModelPart, for running the mod here.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named part with pose fields and children; nothing is drawn. */
public class ModelPart {
    public final String name;
    public float x, y, z;
    public float xRot, yRot, zRot;
    public boolean visible = true;
    private final Map<String, ModelPart> children = new LinkedHashMap<>();

    public ModelPart(String name) {
        this.name = name;
    }

    /** The child of that name (made, empty, the first time it is asked for). */
    public ModelPart getChild(String name) {
        return children.computeIfAbsent(name, ModelPart::new);
    }

    public void copyFrom(ModelPart other) {
        this.x = other.x; this.y = other.y; this.z = other.z;
        this.xRot = other.xRot; this.yRot = other.yRot; this.zRot = other.zRot;
    }
}

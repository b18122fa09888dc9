// Plain stand-in for JourneyMap's Waypoint, for running the mod here.
package journeymap.api.v2.common.waypoint;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class Waypoint {
    private final String modId;
    private final BlockPos pos;
    private final String name;
    private final String dimension;
    private final boolean persistent;
    private String description = "";
    private int color;
    private final Map<String, String> customData = new HashMap<>();

    public Waypoint(String modId, BlockPos pos, String name, String dimension, boolean persistent) {
        this.modId = modId;
        this.pos = pos;
        this.name = name;
        this.dimension = dimension;
        this.persistent = persistent;
    }

    public String getModId() { return modId; }
    public BlockPos getBlockPos() { return pos; }
    public String getName() { return name; }
    public String getPrimaryDimension() { return dimension; }
    public boolean isPersistent() { return persistent; }

    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }

    public void setCustomData(String key, String value) { customData.put(key, value); }
    public String getCustomData(String key) { return customData.get(key); }

    @Override
    public String toString() {
        return "Waypoint[" + modId + ":" + name + " @ " + pos + " in " + dimension + "]";
    }
}

// Plain stand-in for JourneyMap's Waypoint, for running the mod here.
package journeymap.api.v2.common.waypoint;

import net.minecraft.core.BlockPos;

public class Waypoint {
    private final String modId;
    private final BlockPos pos;
    private final String name;
    private final String dimension;

    public Waypoint(String modId, BlockPos pos, String name, String dimension, boolean persistent) {
        this.modId = modId;
        this.pos = pos;
        this.name = name;
        this.dimension = dimension;
    }

    public String getModId() { return modId; }
    public BlockPos getBlockPos() { return pos; }
    public String getName() { return name; }

    /**
     * These setters discard their values, while JourneyMap's waypoint keeps the description, color
     * and custom data.
     */
    public void setDescription(String description) {}

    public void setColor(int color) {}

    public void setCustomData(String key, String value) {}

    @Override
    public String toString() {
        return "Waypoint[" + modId + ":" + name + " @ " + pos + " in " + dimension + "]";
    }
}

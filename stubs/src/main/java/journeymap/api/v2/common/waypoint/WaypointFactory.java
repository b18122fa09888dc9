// Plain stand-in for JourneyMap's WaypointFactory, for running the mod here.
package journeymap.api.v2.common.waypoint;

import net.minecraft.core.BlockPos;

public final class WaypointFactory {
    private WaypointFactory() {}

    public static Waypoint createWaypoint(String modId, BlockPos pos, String name, String dimension, boolean persistent) {
        return new Waypoint(modId, pos, name, dimension, persistent);
    }
}

// Plain stand-in for JourneyMap's ClientAPI, for running the mod here.
package journeymap.api.client.impl;

import java.util.ArrayList;
import java.util.List;

import journeymap.api.v2.common.waypoint.Waypoint;

/** Keeps the waypoints that were added, in order. */
public final class ClientAPI {
    public static final ClientAPI INSTANCE = new ClientAPI();

    private final List<Waypoint> waypoints = new ArrayList<>();

    private ClientAPI() {}

    public synchronized List<Waypoint> getWaypoints(String modId) {
        List<Waypoint> out = new ArrayList<>();
        for (Waypoint w : waypoints) {
            if (w.getModId().equals(modId)) out.add(w);
        }
        return out;
    }

    public synchronized void addWaypoint(String modId, Waypoint waypoint) {
        waypoints.add(waypoint);
    }

    public synchronized void removeWaypoint(String modId, Waypoint waypoint) {
        waypoints.remove(waypoint);
    }
}

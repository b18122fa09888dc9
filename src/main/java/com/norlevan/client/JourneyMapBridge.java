/*
 * Mirrors the current dimension's map markers from WorldMapClientState into JourneyMap waypoints,
 * and opens JourneyMap's fullscreen map, using only reflection so the game runs without JourneyMap
 * present. sync and openMap share the unavailable flag: the first ClassNotFoundException in either
 * sets it, and after that both return early for the rest of the session. Other reflective or
 * runtime failures are only logged at debug level and are retried on the next call. The first sync
 * that succeeds also sets the minimap position once.
 */
package com.norlevan.client;

import com.norlevan.Norlevan;
import com.norlevan.map.MapMarkerState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class JourneyMapBridge {
    private static final String OWNER = "norlevan";
    /**
     * Set only on ClassNotFoundException and never cleared, so one failed class lookup switches
     * off both sync and openMap for good.
     */
    private static boolean unavailable;
    /**
     * Set only after the minimap position has been written and saved, so a failed attempt is
     * retried on the next sync.
     */
    private static boolean positionConfigured;

    public static void sync() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || unavailable) {
            return;
        }
        // Reflection and level access must run on the client thread; calls from other threads are
        // queued with execute, and the rerun checks level and unavailable again.
        if (!mc.isSameThread()) {
            mc.execute(JourneyMapBridge::sync);
            return;
        }
        try {
            // Runs before the waypoint work, so a failure here aborts that sync too; a
            // ClassNotFoundException from it marks the whole bridge unavailable.
            configureDefaultPosition();
            Class<?> apiClass = Class.forName("journeymap.api.client.impl.ClientAPI");
            Object api = apiClass.getField("INSTANCE").get(null);
            Method getWaypoints = apiClass.getMethod("getWaypoints", String.class);
            Method removeWaypoint = apiClass.getMethod(
                    "removeWaypoint", String.class, Class.forName("journeymap.api.v2.common.waypoint.Waypoint"));
            Method addWaypoint = apiClass.getMethod(
                    "addWaypoint", String.class, Class.forName("journeymap.api.v2.common.waypoint.Waypoint"));

            List<?> existing = (List<?>) getWaypoints.invoke(api, OWNER);
            // Loops over an array copy rather than the returned list, so removing entries cannot
            // disturb the collection being iterated.
            for (Object waypoint : existing.toArray()) {
                removeWaypoint.invoke(api, OWNER, waypoint);
            }

            Class<?> factory = Class.forName("journeymap.api.v2.common.waypoint.WaypointFactory");
            Method create = factory.getMethod(
                    "createWaypoint", String.class, BlockPos.class, String.class, String.class, boolean.class);
            Class<?> waypointType = Class.forName("journeymap.api.v2.common.waypoint.Waypoint");
            Method setDescription = waypointType.getMethod("setDescription", String.class);
            Method setColor = waypointType.getMethod("setColor", int.class);
            Method setCustomData = waypointType.getMethod("setCustomData", String.class, String.class);
            Level level = mc.level;
            for (MapMarkerState marker : WorldMapClientState.markers(level)) {
                // Only markers whose dimension string equals the current level's dimension id are
                // sent; markers for other dimensions are skipped.
                if (!marker.dimension().equals(level.dimension().location().toString())) {
                    continue;
                }
                Object waypoint = create.invoke(null, OWNER, marker.pos(), marker.name(), marker.dimension(), true);
                setDescription.invoke(waypoint, marker.description());
                // Keeps the low 24 RGB bits and drops alpha, e.g. 0xFF3366CC becomes 0x3366CC.
                setColor.invoke(waypoint, marker.color() & 0x00FFFFFF);
                // Stores the marker id on the waypoint as custom data under the key norlevan_id.
                setCustomData.invoke(waypoint, "norlevan_id", marker.id());
                addWaypoint.invoke(api, OWNER, waypoint);
            }
        } catch (ClassNotFoundException e) {
            unavailable = true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Norlevan.LOGGER.debug("JourneyMap marker sync unavailable", e);
        }
    }

    private static void configureDefaultPosition() throws ReflectiveOperationException {
        if (positionConfigured) {
            return;
        }
        Class<?> clientClass = Class.forName("journeymap.client.JourneymapClient");
        Object client = clientClass.getMethod("getInstance").invoke(null);
        Object preset = clientClass.getMethod("getMiniMapProperties1").invoke(client);
        // Uses getField, so position must be a public field of the preset object.
        java.lang.reflect.Field position = preset.getClass().getField("position");
        Object positionField = position.get(preset);
        Method set = positionField.getClass().getMethod("set", Enum.class);
        Class<?> positionType = Class.forName("journeymap.client.ui.minimap.Position");
        // Raw Class cast lets Enum.valueOf accept the enum type that was loaded only by name.
        Object topLeft = Enum.valueOf((Class) positionType, "TopLeft");
        set.invoke(positionField, topLeft);
        clientClass.getMethod("saveConfigProperties").invoke(client);
        positionConfigured = true;
    }

    /**
     * Returns true only when the toggle action ran; returns false when JourneyMap is marked
     * unavailable or any reflective step fails.
     */
    public static boolean openMap() {
        if (unavailable) {
            return false;
        }
        try {
            Class<?> clientClass = Class.forName("journeymap.client.JourneymapClient");
            Object client = clientClass.getMethod("getInstance").invoke(null);
            Object keyEvents = clientClass.getMethod("getKeyEvents").invoke(client);
            Object handler = keyEvents.getClass().getMethod("getHandler").invoke(keyEvents);
            java.lang.reflect.Field toggle = handler.getClass().getField("kbFullscreenToggle");
            Object wrapper = toggle.get(handler);
            // Fetches the Runnable from the fullscreen toggle key wrapper's action() and runs it
            // directly.
            Runnable action = (Runnable) wrapper.getClass().getMethod("action").invoke(wrapper);
            action.run();
            return true;
        } catch (ClassNotFoundException e) {
            unavailable = true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Norlevan.LOGGER.debug("JourneyMap fullscreen map unavailable", e);
        }
        return false;
    }

    private JourneyMapBridge() {}
}

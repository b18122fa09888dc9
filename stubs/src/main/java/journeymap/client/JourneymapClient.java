// Plain stand-in for JourneyMap's JourneymapClient, for running the mod here.
package journeymap.client;

import journeymap.client.key.KeyEvents;
import journeymap.client.key.KeyHandler;
import journeymap.client.properties.MiniMapProperties;

/** Holds the minimap settings and whether the fullscreen map is open. */
public final class JourneymapClient {
    private static final JourneymapClient INSTANCE = new JourneymapClient();

    private final MiniMapProperties miniMapProperties1 = new MiniMapProperties();
    private final KeyEvents keyEvents = new KeyEvents(new KeyHandler(this::toggleFullscreen));
    private boolean fullscreenOpen;

    private JourneymapClient() {}

    public static JourneymapClient getInstance() {
        return INSTANCE;
    }

    public MiniMapProperties getMiniMapProperties1() {
        return miniMapProperties1;
    }

    public void saveConfigProperties() {
    }

    public KeyEvents getKeyEvents() {
        return keyEvents;
    }

    public void toggleFullscreen() {
        fullscreenOpen = !fullscreenOpen;
    }

    public boolean isFullscreenOpen() {
        return fullscreenOpen;
    }
}

// Plain stand-in for JourneyMap's key events, for running the mod here.
package journeymap.client.key;

public class KeyEvents {
    private final KeyHandler handler;

    public KeyEvents(KeyHandler handler) {
        this.handler = handler;
    }

    public KeyHandler getHandler() {
        return handler;
    }
}

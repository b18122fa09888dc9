// Plain stand-in for JourneyMap's key event handler, for running the mod here.
package journeymap.client.key;

public class KeyHandler {
    public final KeyAction kbFullscreenToggle;

    public KeyHandler(Runnable fullscreenToggle) {
        this.kbFullscreenToggle = new KeyAction(fullscreenToggle);
    }
}

// Plain stand-in for JourneyMap's key binding action holder, for running the mod here.
package journeymap.client.key;

/** A key binding's action, run as if the key were pressed. */
public class KeyAction {
    private final Runnable action;

    public KeyAction(Runnable action) {
        this.action = action;
    }

    public Runnable action() {
        return action;
    }
}

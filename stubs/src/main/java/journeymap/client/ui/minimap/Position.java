// Plain stand-in for JourneyMap's minimap Position, for running the mod here.
package journeymap.client.ui.minimap;

public enum Position {
    TopRight,
    TopLeft
}

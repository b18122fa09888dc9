// Plain stand-in for JourneyMap's MiniMapProperties, for running the mod here.
package journeymap.client.properties;

import journeymap.client.ui.minimap.Position;
import journeymap.common.properties.config.EnumField;

public class MiniMapProperties {
    public final EnumField<Position> position = new EnumField<>(Position.TopRight);
}

// Plain stand-in for JourneyMap's EnumField, for running the mod here.
package journeymap.common.properties.config;

public class EnumField<E extends Enum<E>> {
    public EnumField(E defaultValue) {
    }

    public EnumField<E> set(E value) {
        return this;
    }
}

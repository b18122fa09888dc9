// Plain stand-in for JourneyMap's EnumField, for running the mod here.
package journeymap.common.properties.config;

public class EnumField<E extends Enum<E>> {
    private E value;

    public EnumField(E defaultValue) {
        this.value = defaultValue;
    }

    public E get() {
        return value;
    }

    public EnumField<E> set(E value) {
        this.value = value;
        return this;
    }
}

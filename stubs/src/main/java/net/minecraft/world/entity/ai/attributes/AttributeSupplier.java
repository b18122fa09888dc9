// Plain stand-in for Minecraft's AttributeSupplier, for running the mod here.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    public static Builder builder() { return new Builder(); }

    public Map<Holder<Attribute>, Double> baseValues() { return baseValues; }

    @Nullable
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        Double value = baseValues.get(attribute);
        return value == null ? null : new AttributeInstance(attribute, value);
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        /**
         * Built suppliers copy the map, so the builder stays usable; the game's builder throws on
         * any add after build.
         */
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}

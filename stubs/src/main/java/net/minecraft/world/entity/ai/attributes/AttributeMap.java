// Plain stand-in for Minecraft's AttributeMap, for running the mod here.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    /**
     * Builds every instance up front; the game builds them on first lookup and records which
     * changed for syncing to clients.
     */
    public AttributeMap(AttributeSupplier supplier) {
        for (Holder<Attribute> attribute : supplier.baseValues().keySet()) {
            instances.put(attribute, supplier.createInstance(attribute));
        }
    }

    @Nullable public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }
    public Collection<AttributeInstance> getInstances() { return instances.values(); }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getValue();
    }

    /** Copies base values and permanent modifiers from another map (player clone). */
    public void assignAllValues(AttributeMap other) {
        for (Map.Entry<Holder<Attribute>, AttributeInstance> e : other.instances.entrySet()) {
            AttributeInstance mine = instances.get(e.getKey());
            if (mine != null) mine.replaceFrom(e.getValue());
        }
    }
}

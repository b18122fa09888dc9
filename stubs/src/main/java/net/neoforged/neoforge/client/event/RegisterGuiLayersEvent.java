// Plain stand-in for NeoForge's RegisterGuiLayersEvent, for running the mod here.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Mod bus: layers go into the ordered map the launcher gives (a LinkedHashMap, drawn in order).
 * registerAbove / registerBelow place next to the named layer, or at the end when it is absent.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(Map<ResourceLocation, LayeredDraw.Layer> layers) {
        this.layers = layers;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        check(id);
        layers.put(id, layer);
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int at = indexOf(other);
        insert(at < 0 ? layers.size() : at + 1, id, layer);
    }

    private int indexOf(ResourceLocation id) {
        return new ArrayList<>(layers.keySet()).indexOf(id);
    }

    private void check(ResourceLocation id) {
        if (layers.containsKey(id)) {
            throw new IllegalArgumentException("Gui layer " + id + " registered twice");
        }
    }

    private void insert(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        check(id);
        List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> entries = new ArrayList<>(layers.entrySet().stream()
                .map(e -> Map.entry(e.getKey(), e.getValue())).toList());
        entries.add(index, Map.entry(id, layer));
        layers.clear();
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> e : entries) {
            layers.put(e.getKey(), e.getValue());
        }
    }
}

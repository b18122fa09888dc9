// Plain stand-in for NeoForge's RegisterEvent, for running the mod here.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Fired on the mod bus once per registry; DeferredRegisters of that registry fill it. */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    /** The registry in BuiltInRegistries.REGISTRY under the key's location, or null. */
    public Registry<?> getRegistry() {
        NeoForgeRegistries.init();
        return BuiltInRegistries.REGISTRY.get(registryKey.location());
    }
}

/*
 * Declares three item data component types in the norlevan namespace, for affixes, gem data and
 * gem sockets, each saved with its item through a codec and sent to clients through a stream
 * codec. The holders are created while the class initializes. The register method must be called
 * with the mod event bus so the deferred register adds them when the component registry is built.
 * Until then a holder has no value to return.
 */
package com.norlevan.registry;

import com.norlevan.loot.GemData;
import com.norlevan.loot.GemSockets;
import com.norlevan.loot.ItemAffixes;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Mod-defined DataComponentTypes — persistent and synced.
 */
public final class ModComponents {

    /**
     * Declared before the holders so it is already set when their static initializers call
     * COMPONENTS.register; moved below them, it would still be null at that point.
     */
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "norlevan");

    /**
     * persistent saves the value with the item under norlevan:affixes, and networkSynchronized
     * sends it to clients. Renaming an id leaves values already saved unreadable.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemAffixes>> AFFIXES =
            COMPONENTS.register("affixes", () -> DataComponentType.<ItemAffixes>builder()
                    .persistent(ItemAffixes.CODEC).networkSynchronized(ItemAffixes.STREAM_CODEC).build());

    /**
     * Saved under norlevan:gem_data and synced in the same way as AFFIXES, using GemData's own
     * codec pair.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GemData>> GEM_DATA =
            COMPONENTS.register("gem_data", () -> DataComponentType.<GemData>builder()
                    .persistent(GemData.CODEC).networkSynchronized(GemData.STREAM_CODEC).build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GemSockets>> GEM_SOCKETS =
            COMPONENTS.register("gem_sockets", () -> DataComponentType.<GemSockets>builder()
                    .persistent(GemSockets.CODEC).networkSynchronized(GemSockets.STREAM_CODEC).build());

    /**
     * Must run during mod construction, before the component registry event fires.
     */
    public static void register(IEventBus modBus) {
        COMPONENTS.register(modBus);
    }

    private ModComponents() {}
}

/*
 * Registers the mod's sound events, each keyed by a norlevan id that must match a sound entry in
 * the mod's sounds definition for the game to find audio for it. Every entry is created as a
 * variable-range event, so how far it is heard scales with the volume it is played at. The holders
 * are filled only after register has been called with the mod bus and the sound registry event has
 * run.
 */
package com.norlevan.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {

    /**
     * Declared above all holders so the static sound calls below find it already initialized.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "norlevan");

    /**
     * The field name and the id differ. Only the id hellsgate, used both as the registry name and
     * as the sound location, has to match the sound definition and any saved references.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> HELLGATE = SOUNDS.register("hellsgate",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("norlevan", "hellsgate")));

    public static final DeferredHolder<SoundEvent, SoundEvent> ASHES_MONASTERY = sound("ashes_monastery");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLACK_SAND = sound("beneath_black_sand");
    public static final DeferredHolder<SoundEvent, SoundEvent> ROTTING_CANOPY = sound("rotting_canopy");
    public static final DeferredHolder<SoundEvent, SoundEvent> IRON_GATES = sound("iron_gates");
    public static final DeferredHolder<SoundEvent, SoundEvent> LANTERNS_REFUGE = sound("lanterns_refuge");
    public static final DeferredHolder<SoundEvent, SoundEvent> FIELDS_GREY_SUN = sound("fields_grey_sun");
    public static final DeferredHolder<SoundEvent, SoundEvent> OLD_ROADS_GREEN = sound("old_roads_green");
    public static final DeferredHolder<SoundEvent, SoundEvent> TREES_NO_LIGHT = sound("trees_no_light");
    public static final DeferredHolder<SoundEvent, SoundEvent> NORTHERN_MARCH = sound("northern_march");
    public static final DeferredHolder<SoundEvent, SoundEvent> TEMPLE_VINES = sound("temple_vines");
    public static final DeferredHolder<SoundEvent, SoundEvent> BONES_RED_EARTH = sound("bones_red_earth");
    public static final DeferredHolder<SoundEvent, SoundEvent> WHITE_SILENCE = sound("white_silence");
    public static final DeferredHolder<SoundEvent, SoundEvent> STONE_HAS_TEETH = sound("stone_has_teeth");

    /**
     * Uses name both as the registry id and as the sound location path, so the two cannot drift
     * apart. The lambda captures name, so each holder builds its own event.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("norlevan", name)));
    }

    /**
     * Must run during mod construction with the mod bus, or none of these sounds exist in the
     * registry.
     */
    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }

    private ModSounds() {}
}

// Plain stand-in for NeoForge's RegisterSpawnPlacementsEvent, for running the mod here.
package net.neoforged.neoforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: placements are written into the map the launcher gives, one per entity type. */
public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    /** One entity type's spawn placement. */
    public record Placement(SpawnPlacementType placementType, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<?> predicate) {}

    public enum Operation { REPLACE }

    private final Map<EntityType<?>, Placement> placements;

    public RegisterSpawnPlacementsEvent(Map<EntityType<?>, Placement> placements) {
        this.placements = placements;
    }

    /** REPLACE sets all three. */
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        placements.put(entityType, new Placement(placementType, heightmap, predicate));
    }
}

/*
 * Filters monster spawns through three NeoForge event hooks that share the checks below.
 * onFinalizeSpawn can cancel a spawn before the mob appears. onJoin removes banned types or
 * hub-town monsters when they enter a server level, and onEntityTick removes monsters that later
 * move into the town. All three read the hub origin stored as a level attachment and test it
 * through isInsideHub. Only the finalize hook applies the biome table in allowedInBiome, and only
 * for natural-style spawn reasons.
 */
package com.norlevan.entity;

import com.norlevan.hub.HubTown;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Spawn filtering: Creepers, Endermen and Endermites are banned everywhere,
 * monsters are kept out of the hub town, and naturally spawned monsters are
 * cancelled in biomes they don't belong in (e.g. Husks outside deserts,
 * Drowned outside water or swamps, only Shulkers in the End).
 */
@EventBusSubscriber(modid = "norlevan")
public final class SpawnControl {

    /**
     * High priority lets this run ahead of normal-priority listeners of the same event.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        EntityType<?> type = event.getEntity().getType();
        if (isBanned(type)) {
            event.setSpawnCancelled(true);
            return;
        }
        // Only Monster instances are kept out of the hub; other mobs can still spawn there.
        if (event.getEntity() instanceof Monster mob) {
            BlockPos hubOrigin = event.getLevel().getLevel().getData(ModAttachments.HUB_ORIGIN);
            if (isInsideHub(mob.blockPosition(), hubOrigin)) {
                event.setSpawnCancelled(true);
                return;
            }
        }
        MobSpawnType reason = event.getSpawnType();
        // Spawn eggs, spawners, commands and every other reason skip the biome check and face only
        // the ban and hub rules above.
        boolean natural = reason == MobSpawnType.NATURAL
            || reason == MobSpawnType.CHUNK_GENERATION
            || reason == MobSpawnType.PATROL
            || reason == MobSpawnType.REINFORCEMENT;
        if (!natural) return;
        if (!(event.getEntity() instanceof Monster)) return;
        ServerLevelAccessor level = event.getLevel();
        BlockPos pos = event.getEntity().blockPosition();
        Holder<Biome> biome = level.getBiome(pos);
        if (!allowedInBiome(type, biome, pos, level)) {
            event.setSpawnCancelled(true);
        }
    }

    /** Catches banned or hub-town monsters that enter the level without a finalized spawn. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only the server removes entities here.
        if (event.getLevel().isClientSide) return;
        if (isBanned(event.getEntity().getType())) {
            // discard removes the entity without a death, so it drops no loot.
            event.getEntity().discard();
            return;
        }
        // Monsters inside the hub town are removed.
        if (event.getEntity() instanceof Monster mob && event.getLevel() instanceof ServerLevel server) {
            BlockPos hubOrigin = server.getData(ModAttachments.HUB_ORIGIN);
            if (isInsideHub(mob.blockPosition(), hubOrigin)) {
                mob.discard();
            }
        }
    }

    /** Removes any monster that walks into the hub town. */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // This runs after each tick of each monster, so the attachment is read once per monster
        // per tick.
        if (!(event.getEntity() instanceof Monster mob)) return;
        if (mob.level().isClientSide) return;
        if (mob.level() instanceof ServerLevel server) {
            BlockPos hubOrigin = server.getData(ModAttachments.HUB_ORIGIN);
            if (isInsideHub(mob.blockPosition(), hubOrigin)) {
                mob.discard();
            }
        }
    }

    public static boolean isBanned(EntityType<?> type) {
        return type == EntityType.CREEPER
            || type == EntityType.ENDERMAN
            || type == EntityType.ENDERMITE;
    }

    public static boolean allowedInBiome(EntityType<?> type, Holder<Biome> biome, BlockPos pos, ServerLevelAccessor level) {
        // The mod's own mobs pass every biome rule, including the Nether list and the End-only
        // rule below.
        if (type == ModEntities.FERAL_MINER.get()
            || type == ModEntities.BONE_ARCHER.get()
            || type == ModEntities.ASH_GHOUL.get()
            || type == ModEntities.RISEN_WARRIOR.get()
            || type == ModEntities.FOREMAN.get()
            || type == ModEntities.TRAINING_DUMMY.get()) return true;

        boolean desert = biome.is(BiomeTags.IS_BADLANDS) || biome.is(BiomeTags.IS_SAVANNA)
            || biome.is(BiomeTags.HAS_VILLAGE_DESERT);
        boolean snow = biome.is(BiomeTags.SPAWNS_SNOW_FOXES) || biome.is(BiomeTags.HAS_VILLAGE_SNOWY)
            || biome.is(BiomeTags.SPAWNS_COLD_VARIANT_FROGS);
        boolean wet = biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_RIVER)
            || biome.is(BiomeTags.IS_BEACH);
        boolean swamp = biome.is(BiomeTags.HAS_SWAMP_HUT) || biome.is(BiomeTags.HAS_RUINED_PORTAL_SWAMP);
        boolean nether = biome.is(BiomeTags.IS_NETHER);
        boolean end = biome.is(BiomeTags.IS_END);
        // Banned types fail here even when this method is called on its own.
        if (isBanned(type)) return false;
        // A biome tagged both Nether and End follows the Nether list, because that list is tested
        // first.
        if (nether) {
            return type == EntityType.ZOMBIFIED_PIGLIN
                || type == EntityType.PIGLIN
                || type == EntityType.PIGLIN_BRUTE
                || type == EntityType.HOGLIN
                || type == EntityType.ZOGLIN
                || type == EntityType.GHAST
                || type == EntityType.MAGMA_CUBE
                || type == EntityType.BLAZE
                || type == EntityType.WITHER_SKELETON
                || type == EntityType.SKELETON
                || type == EntityType.STRIDER;
        }
        if (end) {
            return type == EntityType.SHULKER;
        }
        // Overworld rules.
        // Land monsters are cancelled in water biomes that aren't swamps, before any rule of
        // their own can let them through.
        if (wet && !swamp && entityIsLandMonster(type)) return false;
        if (type == EntityType.HUSK) return desert;
        if (type == EntityType.STRAY) return snow;
        if (type == EntityType.DROWNED) return wet || swamp;
        // Zombies are allowed anywhere that is neither desert-tagged nor wet, which includes
        // swamps that are not also wet.
        if (type == EntityType.ZOMBIE || type == EntityType.ZOMBIE_VILLAGER) return !desert && !wet;
        // Example: a skeleton in a river biome is stopped by the wet check above even though this
        // line would allow it, and in a snowy biome it fails here.
        if (type == EntityType.SKELETON) return !snow;
        if (type == EntityType.SPIDER || type == EntityType.CAVE_SPIDER) return !wet;
        // Witches need a swamp or a forest-tagged biome; in a wet non-swamp biome they were
        // already rejected as land monsters.
        if (type == EntityType.WITCH) return swamp || biome.is(BiomeTags.IS_FOREST);
        if (type == EntityType.SLIME) return swamp;
        if (type == EntityType.GUARDIAN || type == EntityType.ELDER_GUARDIAN) {
            return biome.is(BiomeTags.IS_OCEAN);
        }
        if (type == EntityType.PHANTOM) return true;
        if (type == EntityType.SILVERFISH) return true;
        if (type == EntityType.BOGGED) return swamp;
        // Breezes are always refused in Overworld biomes, and any type not named above is allowed.
        if (type == EntityType.BREEZE) return false;
        return true;
    }

    private static boolean entityIsLandMonster(EntityType<?> type) {
        // Only these six types fall under the wet-biome cancel; cave spiders and zombie villagers
        // are not listed, so they go straight to their own rules.
        return type == EntityType.ZOMBIE || type == EntityType.SKELETON || type == EntityType.SPIDER
            || type == EntityType.HUSK || type == EntityType.STRAY || type == EntityType.WITCH;
    }

    private static boolean isInsideHub(BlockPos pos, BlockPos hubOrigin) {
        // When the stored origin equals BlockPos.ZERO, no position counts as inside the hub;
        // otherwise the town bounds come from HubTown.insideTown.
        return !BlockPos.ZERO.equals(hubOrigin) && HubTown.insideTown(pos, hubOrigin);
    }

    /**
     * Private constructor: the class holds only static handlers and checks.
     */
    private SpawnControl() {
    }
}

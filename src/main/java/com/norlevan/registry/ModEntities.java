/*
 * Registers the mod's entity types: hand-built types for named monsters and a training dummy, plus
 * two helper-made families of late dungeon enemies and bosses. The families share one entity class
 * per family and one size per family. Every type is added to a deferred register as a supplier and
 * built only when the registry event runs. Calling register with the mod bus first loads the
 * class, which creates every holder, and then hooks the register to the bus. Other registries,
 * such as the spawn eggs in ModItems, hold these holders rather than the built types, so they do
 * not depend on registration order.
 */
package com.norlevan.registry;

import com.norlevan.entity.AshGhoulEntity;
import com.norlevan.entity.BlightedStalkerEntity;
import com.norlevan.entity.BoneArcherEntity;
import com.norlevan.entity.CryptWardenEntity;
import com.norlevan.entity.CryptWraithEntity;
import com.norlevan.entity.FeralMinerEntity;
import com.norlevan.entity.ForemanEntity;
import com.norlevan.entity.GoblinBomberEntity;
import com.norlevan.entity.GoblinRaiderEntity;
import com.norlevan.entity.HeartwoodEntity;
import com.norlevan.entity.LateDungeonBossEntity;
import com.norlevan.entity.LateDungeonEnemyEntity;
import com.norlevan.entity.RisenWarriorEntity;
import com.norlevan.entity.SporeShamanEntity;
import com.norlevan.entity.ThornBeastEntity;
import com.norlevan.entity.TrainingDummyEntity;
import com.norlevan.entity.WarchiefGrakkEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {

    /**
     * Must stay above every holder and above the helper calls: static fields initialize top to
     * bottom, so lateEnemy and lateBoss would otherwise call register on a null field.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "norlevan");

    /**
     * sized takes hitbox width and height in blocks, here the same as a vanilla zombie.
     * clientTrackingRange is in chunks, so 10 lets clients receive this mob from up to 160 blocks
     * away. build is given the same string as the registry id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FeralMinerEntity>> FERAL_MINER = ENTITIES.register("feral_miner",
            () -> EntityType.Builder.of(FeralMinerEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F)
                    .clientTrackingRange(10).build("feral_miner"));

    public static final DeferredHolder<EntityType<?>, EntityType<BoneArcherEntity>> BONE_ARCHER = ENTITIES.register("bone_archer",
            () -> EntityType.Builder.of(BoneArcherEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F)
                    .clientTrackingRange(10).build("bone_archer"));

    /**
     * A larger hitbox of 0.8 by 2.2 with a 12-chunk range, so clients track it out to 192 blocks,
     * further than the 10-chunk common mobs.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ForemanEntity>> FOREMAN = ENTITIES.register("foreman",
            () -> EntityType.Builder.of(ForemanEntity::new, MobCategory.MONSTER).sized(0.8F, 2.2F)
                    .clientTrackingRange(12).build("foreman"));

    /**
     * The two crypt types both use the 12-chunk range; the warden is the wider and taller of the
     * pair.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CryptWardenEntity>> CRYPT_WARDEN = ENTITIES.register("crypt_warden",
            () -> EntityType.Builder.of(CryptWardenEntity::new, MobCategory.MONSTER).sized(0.9F, 2.3F)
                    .clientTrackingRange(12).build("crypt_warden"));

    public static final DeferredHolder<EntityType<?>, EntityType<CryptWraithEntity>> CRYPT_WRAITH = ENTITIES.register("crypt_wraith",
            () -> EntityType.Builder.of(CryptWraithEntity::new, MobCategory.MONSTER).sized(0.7F, 2.0F)
                    .clientTrackingRange(12).build("crypt_wraith"));

    public static final DeferredHolder<EntityType<?>, EntityType<AshGhoulEntity>> ASH_GHOUL = ENTITIES.register("ash_ghoul",
            () -> EntityType.Builder.of(AshGhoulEntity::new, MobCategory.MONSTER).sized(0.6F, 1.8F)
                    .clientTrackingRange(10).build("ash_ghoul"));

    public static final DeferredHolder<EntityType<?>, EntityType<RisenWarriorEntity>> RISEN_WARRIOR = ENTITIES.register("risen_warrior",
            () -> EntityType.Builder.of(RisenWarriorEntity::new, MobCategory.MONSTER).sized(0.65F, 1.95F)
                    .clientTrackingRange(10).build("risen_warrior"));

    /**
     * Both goblin types keep the default-size 0.6 by 1.95 hitbox, so they differ here only in id
     * and entity class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GoblinRaiderEntity>> GOBLIN_RAIDER = ENTITIES.register("goblin_raider",
            () -> EntityType.Builder.of(GoblinRaiderEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F)
                    .clientTrackingRange(10).build("goblin_raider"));

    public static final DeferredHolder<EntityType<?>, EntityType<GoblinBomberEntity>> GOBLIN_BOMBER = ENTITIES.register("goblin_bomber",
            () -> EntityType.Builder.of(GoblinBomberEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F)
                    .clientTrackingRange(10).build("goblin_bomber"));

    /**
     * Sized like the foreman in height but 0.1 wider, with the same 12-chunk tracking range.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WarchiefGrakkEntity>> WARCHIEF_GRAKK = ENTITIES.register("warchief_grakk",
            () -> EntityType.Builder.of(WarchiefGrakkEntity::new, MobCategory.MONSTER).sized(0.9F, 2.2F)
                    .clientTrackingRange(12).build("warchief_grakk"));

    public static final DeferredHolder<EntityType<?>, EntityType<BlightedStalkerEntity>> BLIGHTED_STALKER = ENTITIES.register("blighted_stalker",
            () -> EntityType.Builder.of(BlightedStalkerEntity::new, MobCategory.MONSTER).sized(0.7F, 1.7F)
                    .clientTrackingRange(10).build("blighted_stalker"));

    /**
     * The 1.0 block width lets this mob fill a whole block column, so it cannot pass through
     * one-block gaps that the 0.6-wide mobs can.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThornBeastEntity>> THORN_BEAST = ENTITIES.register("thorn_beast",
            () -> EntityType.Builder.of(ThornBeastEntity::new, MobCategory.MONSTER).sized(1.0F, 2.0F)
                    .clientTrackingRange(12).build("thorn_beast"));

    public static final DeferredHolder<EntityType<?>, EntityType<SporeShamanEntity>> SPORE_SHAMAN = ENTITIES.register("spore_shaman",
            () -> EntityType.Builder.of(SporeShamanEntity::new, MobCategory.MONSTER).sized(0.6F, 1.9F)
                    .clientTrackingRange(12).build("spore_shaman"));

    /**
     * The largest hand-built type here: a 1.2 by 2.7 hitbox and a 14-chunk range, which is 224
     * blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HeartwoodEntity>> HEARTWOOD = ENTITIES.register("heartwood",
            () -> EntityType.Builder.of(HeartwoodEntity::new, MobCategory.MONSTER).sized(1.2F, 2.7F)
                    .clientTrackingRange(14).build("heartwood"));

    /**
     * MISC places the dummy outside the monster category, so it is not counted toward the hostile
     * mob cap the way the other types are.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TrainingDummyEntity>> TRAINING_DUMMY = ENTITIES.register("training_dummy",
            () -> EntityType.Builder.of(TrainingDummyEntity::new, MobCategory.MISC).sized(0.6F, 1.95F)
                    .clientTrackingRange(10).build("training_dummy"));

    // --- Late dungeon enemies and bosses ---
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> HOLLOW_KNIGHT = lateEnemy("hollow_knight");
    /**
     * Each of these ids gets its own entity type, but all are built from LateDungeonEnemyEntity
     * with the same size and range. Within this registration, only the id tells them apart.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> ICE_WHISP = lateEnemy("ice_whisp");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> FROST_ARCHER = lateEnemy("frost_archer");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> TOMB_HOUND = lateEnemy("tomb_hound");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> CULT_ZEALOT = lateEnemy("cult_zealot");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> FLAME_CALLER = lateEnemy("flame_caller");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> CHAINED_BRUTE = lateEnemy("chained_brute");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> EMBER_ASH_GHOUL = lateEnemy("ember_ash_ghoul");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> CLOCKWORK_SENTINEL = lateEnemy("clockwork_sentinel");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> SCRAP_SWARM = lateEnemy("scrap_swarm");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> STEAM_ARCHON = lateEnemy("steam_archon");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> FORGE_WARDEN = lateEnemy("forge_warden");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> VOID_DUELIST = lateEnemy("void_duelist");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> NULL_WATCHER = lateEnemy("null_watcher");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> RIFT_SPAWN = lateEnemy("rift_spawn");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> VAULT_SENTINEL = lateEnemy("vault_sentinel");

    /**
     * The four bosses share LateDungeonBossEntity and the boss size set in lateBoss.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonBossEntity>> PALE_WARDEN = lateBoss("pale_warden");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonBossEntity>> EMBER_PROPHET = lateBoss("ember_prophet");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonBossEntity>> FOUNDRY_COLOSSUS = lateBoss("foundry_colossus");
    public static final DeferredHolder<EntityType<?>, EntityType<LateDungeonBossEntity>> HOLLOW_KING = lateBoss("hollow_king");

    /**
     * Registers id and passes the same string to build, so the registry name and the builder id
     * always match. The lambda captures id, so each supplier builds its own type when the registry
     * event runs.
     */
    private static DeferredHolder<EntityType<?>, EntityType<LateDungeonEnemyEntity>> lateEnemy(String id) {
        // 0.7 by 1.95 blocks and 12 chunks, so clients see these from up to 192 blocks away.
        return ENTITIES.register(id, () -> EntityType.Builder.of(LateDungeonEnemyEntity::new,
                MobCategory.MONSTER).sized(0.7F, 1.95F).clientTrackingRange(12).build(id));
    }

    private static DeferredHolder<EntityType<?>, EntityType<LateDungeonBossEntity>> lateBoss(String id) {
        // 1.1 by 2.5 blocks and a 16-chunk range, which is 256 blocks. That is the widest tracking
        // range in this class, so boss fights stay visible from farther away.
        return ENTITIES.register(id, () -> EntityType.Builder.of(LateDungeonBossEntity::new,
                MobCategory.MONSTER).sized(1.1F, 2.5F).clientTrackingRange(16).build(id));
    }

    /**
     * Must run during mod construction with the mod bus; the holders above have no value until the
     * entity type registry event has fired.
     */
    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
    }

    private ModEntities() {}
}

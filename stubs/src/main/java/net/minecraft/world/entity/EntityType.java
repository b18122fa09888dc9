// Plain stand-in for Minecraft's EntityType, for running the mod here.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

public class EntityType<T extends Entity> {
    // Vanilla types with a stand-in class.
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Arrow> ARROW = register("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<SmallFireball> SMALL_FIREBALL = register("small_fireball", Builder.<SmallFireball>of(SmallFireball::new, MobCategory.MISC).sized(0.3125F, 0.3125F));
    public static final EntityType<LargeFireball> FIREBALL = register("fireball", Builder.<LargeFireball>of(LargeFireball::new, MobCategory.MISC).sized(1.0F, 1.0F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Zombie> HUSK = register("husk", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = register("zombie_villager", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Drowned> DROWNED = register("drowned", Builder.<Drowned>of(Drowned::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Builder.<Skeleton>of(Skeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<Horse> HORSE = register("horse", Builder.<Horse>of(Horse::new, MobCategory.CREATURE).sized(1.3964844F, 1.6F));
    // Vanilla types the mod only names: a plain hostile mob stands in for each.
    public static final EntityType<Monster> STRAY = monster("stray", 0.6F, 1.99F);
    public static final EntityType<Monster> WITHER_SKELETON = monster("wither_skeleton", 0.7F, 2.4F);
    public static final EntityType<Monster> BOGGED = monster("bogged", 0.6F, 1.99F);
    public static final EntityType<Monster> SPIDER = monster("spider", 1.4F, 0.9F);
    public static final EntityType<Monster> CAVE_SPIDER = monster("cave_spider", 0.7F, 0.5F);
    public static final EntityType<Monster> CREEPER = monster("creeper", 0.6F, 1.7F);
    public static final EntityType<Monster> WITCH = monster("witch", 0.6F, 1.95F);
    public static final EntityType<Monster> ENDERMAN = monster("enderman", 0.6F, 2.9F);
    public static final EntityType<Monster> ENDERMITE = monster("endermite", 0.4F, 0.3F);
    public static final EntityType<Monster> SILVERFISH = monster("silverfish", 0.4F, 0.3F);
    public static final EntityType<Monster> SLIME = monster("slime", 0.52F, 0.52F);
    public static final EntityType<Monster> MAGMA_CUBE = monster("magma_cube", 0.52F, 0.52F);
    public static final EntityType<Monster> PHANTOM = monster("phantom", 0.9F, 0.5F);
    public static final EntityType<Monster> GHAST = monster("ghast", 4.0F, 4.0F);
    public static final EntityType<Monster> BLAZE = monster("blaze", 0.6F, 1.8F);
    public static final EntityType<Monster> BREEZE = monster("breeze", 0.6F, 1.77F);
    public static final EntityType<Monster> GUARDIAN = monster("guardian", 0.85F, 0.85F);
    public static final EntityType<Monster> ELDER_GUARDIAN = monster("elder_guardian", 1.9975F, 1.9975F);
    public static final EntityType<Monster> SHULKER = monster("shulker", 1.0F, 1.0F);
    public static final EntityType<Monster> PIGLIN = monster("piglin", 0.6F, 1.95F);
    public static final EntityType<Monster> PIGLIN_BRUTE = monster("piglin_brute", 0.6F, 1.95F);
    public static final EntityType<Monster> ZOMBIFIED_PIGLIN = monster("zombified_piglin", 0.6F, 1.95F);
    public static final EntityType<Monster> HOGLIN = monster("hoglin", 1.3964844F, 1.4F);
    public static final EntityType<Monster> ZOGLIN = monster("zoglin", 1.3964844F, 1.4F);
    public static final EntityType<PathfinderMob> STRIDER = register("strider",
            Builder.<PathfinderMob>of((type, level) -> new PathfinderMob(type, level) {}, MobCategory.CREATURE).sized(0.9F, 1.7F));

    private static EntityType<Monster> monster(String name, float width, float height) {
        return register(name, Builder.<Monster>of((type, level) -> new Monster(type, level) {}, MobCategory.MONSTER).sized(width, height));
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final String buildName;
    @Nullable private String descriptionId;

    public EntityType(EntityFactory<T> factory, EntityDimensions dimensions, int clientTrackingRange, String buildName) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.buildName = buildName;
    }

    /** A new entity of this type in the level (not yet added to it), or null if the type cannot be made. */
    @Nullable
    public T create(Level level) {
        // Unlike Minecraft, which gives null for a type whose feature flags the level has not
        // enabled, this stub always calls the factory.
        return factory.create(this, level);
    }

    /**
     * Makes one at the block (centred), lets FinalizeSpawnEvent speak for a mob (spawn cancelled:
     * nothing is added; event cancelled: finalizeSpawn is skipped), then adds it to the level.
     */
    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType spawnType) {
        T entity = create(level);
        if (entity == null) return null;
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.setYHeadRot(mob.getYRot());
            mob.setYBodyRot(mob.getYRot());
            FinalizeSpawnEvent event = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, spawnType));
            if (event.isSpawnCancelled()) return null;
            if (!event.isCanceled()) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), spawnType, null);
        }
        // Minecraft adds the entity with its passengers, plays a mob's ambient sound and returns
        // the entity even when adding fails; this stub adds it alone, plays nothing and gives null
        // on failure.
        return level.addFreshEntity(entity) ? entity : null;
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public EntityDimensions getDimensions() { return dimensions; }
    public int clientTrackingRange() { return clientTrackingRange; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            if (key == null) return "entity." + buildName;
            descriptionId = "entity." + key.getNamespace() + "." + key.getPath();
        }
        return descriptionId;
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return key != null ? key.toString() : buildName;
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is ignored here, while Minecraft keeps it on the type for spawn caps and
         * getCategory.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public EntityType<T> build(String name) {
            return new EntityType<>(factory, dimensions, clientTrackingRange, name);
        }
    }
}

// Plain stand-in for Minecraft's DefaultAttributes, for running the mod here.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

/** Which attribute supplier each living entity type uses. Vanilla types are filled here; mod types arrive from
 * EntityAttributeCreationEvent through {@link #put}. */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        AttributeSupplier zombie = Zombie.createAttributes().build();
        SUPPLIERS.put(EntityType.ZOMBIE, zombie);
        SUPPLIERS.put(EntityType.HUSK, zombie);
        SUPPLIERS.put(EntityType.ZOMBIE_VILLAGER, zombie);
        SUPPLIERS.put(EntityType.DROWNED, zombie);
        SUPPLIERS.put(EntityType.SKELETON, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build());
        SUPPLIERS.put(EntityType.VILLAGER, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.FOLLOW_RANGE, 48.0).build());
        // The game's horse supplier also carries jump strength, which this stub has no attribute
        // for.
        SUPPLIERS.put(EntityType.HORSE, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 53.0).add(Attributes.MOVEMENT_SPEED, 0.225).build());
        AttributeSupplier monster = Monster.createMonsterAttributes().build();
        // In the game most of these types get their own health, speed or damage; here all share
        // one plain monster supplier.
        for (EntityType<?> type : new EntityType<?>[] {
                EntityType.STRAY, EntityType.WITHER_SKELETON, EntityType.BOGGED, EntityType.SPIDER, EntityType.CAVE_SPIDER,
                EntityType.CREEPER, EntityType.WITCH, EntityType.ENDERMAN, EntityType.ENDERMITE, EntityType.SILVERFISH,
                EntityType.SLIME, EntityType.MAGMA_CUBE, EntityType.PHANTOM, EntityType.GHAST, EntityType.BLAZE, EntityType.BREEZE,
                EntityType.GUARDIAN, EntityType.ELDER_GUARDIAN, EntityType.SHULKER, EntityType.PIGLIN, EntityType.PIGLIN_BRUTE,
                EntityType.ZOMBIFIED_PIGLIN, EntityType.HOGLIN, EntityType.ZOGLIN}) {
            SUPPLIERS.put(type, monster);
        }
        SUPPLIERS.put(EntityType.STRIDER, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.175).build());
    }

    /** The supplier for a living type; fails as the game does when none was registered. */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attribute supplier registered for entity type " + type);
        return supplier;
    }

    /** Stand-in plumbing: EntityAttributeCreationEvent's put lands here. */
    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}

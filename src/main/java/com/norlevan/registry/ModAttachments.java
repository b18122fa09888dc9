/*
 * Registers every attachment type the mod hangs on players and levels, all through one
 * DeferredRegister under the norlevan namespace. The saved helper, and the blockPos, flag and
 * integer helpers built on it, make types that are serialized with a codec but not copied on
 * death. The player types for progress, character, quests and gem migration version add
 * copyOnDeath themselves. The holders are only bound once register has handed the register to the
 * mod event bus and the registry event has run, so none of them may be read before that.
 */
package com.norlevan.registry;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.norlevan.combat.PlayerCombatData;
import com.norlevan.dungeon.DungeonCampaignState;
import com.norlevan.dungeon.DungeonInstanceState;
import com.norlevan.map.WorldMapState;
import com.norlevan.progress.CharacterData;
import com.norlevan.progress.PlayerProgress;
import com.norlevan.quest.QuestLog;
import com.norlevan.teleport.PortalNetworkState;
import com.norlevan.teleport.TeleportNetworkState;
import com.norlevan.teleport.TownPortalState;

import net.minecraft.core.BlockPos;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data attached to players and levels. Types with a CODEC are saved with their holder; the
 * player's progress, hero, quests and gem migration version also survive death.
 */
public final class ModAttachments {

    /**
     * Static fields initialise top to bottom, and every holder below is created from this
     * register, so it has to be declared before all of them.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "norlevan");

    // Players.
    /** Combat state is rebuilt every session, so it is neither saved nor copied. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerCombatData>> COMBAT =
            ATTACHMENTS.register("combat", () -> AttachmentType.builder(PlayerCombatData::new).build());

    /**
     * Saved with the player and carried to the respawned player by copyOnDeath, so talents and the
     * talent bar survive dying.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerProgress>> PROGRESS =
            ATTACHMENTS.register("progress", () -> AttachmentType.builder(PlayerProgress::new)
                    .serialize(PlayerProgress.CODEC).copyOnDeath().build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CharacterData>> CHARACTER =
            ATTACHMENTS.register("character", () -> AttachmentType.builder(CharacterData::new)
                    .serialize(CharacterData.CODEC).copyOnDeath().build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<QuestLog>> QUESTS =
            ATTACHMENTS.register("quests", () -> AttachmentType.builder(QuestLog::new)
                    .serialize(QuestLog.CODEC).copyOnDeath().build());

    /**
     * Saved but, unlike the player types above, not copied on death, so a respawned player gets
     * the blockPos default here.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<BlockPos>> DUNGEON_RETURN =
            blockPos("dungeon_return");

    /**
     * Reads 0 for a player who has never had a version recorded. It is copied on death, so a
     * respawn keeps whatever version was recorded.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> EQUIPMENT_GEM_MIGRATION_VERSION =
            ATTACHMENTS.register("equipment_gem_migration_version", () -> AttachmentType.builder(() -> 0)
                    .serialize(Codec.INT).copyOnDeath().build());

    // Overworld.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<BlockPos>> HUB_ORIGIN = blockPos("hub_origin");
    /**
     * Overworld markers are saved with the level, and each starts from the shared blockPos default
     * until code sets it.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<BlockPos>> MINE_ENTRANCE = blockPos("mine_entrance");
    /**
     * Flags start false and integers start at 0 through the flag and integer helpers, until code
     * sets them.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> HUB_BUILT = flag("hub_built");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> RULES_DEFAULTED = flag("rules_defaulted");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> RUMOR_HOUSE_UNLOCKED = flag("rumor_house_unlocked");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> MAGE_TOWER_UNLOCKED = flag("mage_tower_unlocked");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> TAVERN_UNLOCKED = flag("tavern_unlocked");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> STABLE_UNLOCKED = flag("stable_unlocked");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> HUB_VERSION = integer("hub_version");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> MINE_ENTRANCE_VERSION = integer("mine_entrance_version");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> HIGHEST_DUNGEON_DEFEATED = integer("highest_dungeon_defeated");

    /**
     * The supplier builds a fresh default record for each holder that reads this before anything
     * has set it.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<DungeonCampaignState>> DUNGEON_CAMPAIGN =
            saved("dungeon_campaign", () -> new DungeonCampaignState("", "", BlockPos.ZERO), DungeonCampaignState.CODEC);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<TownPortalState>> TOWN_PORTAL =
            saved("town_portal", () -> new TownPortalState(false, "", "", "", BlockPos.ZERO, BlockPos.ZERO),
                    TownPortalState.CODEC);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PortalNetworkState>> PORTAL_NETWORK =
            saved("portal_network", PortalNetworkState::new, PortalNetworkState.CODEC);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<TeleportNetworkState>> TELEPORT_NETWORK =
            saved("teleport_network", TeleportNetworkState::new, TeleportNetworkState.CODEC);

    // Any level.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<WorldMapState>> WORLD_MAP =
            saved("world_map", WorldMapState::new, WorldMapState.CODEC);

    // The dungeon level.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<DungeonInstanceState>> DUNGEON_INSTANCE =
            saved("dungeon_instance", () -> new DungeonInstanceState(0L, 0L, 0, 0, 0, false, ""),
                    DungeonInstanceState.CODEC);

    /**
     * Counter kept on the dungeon level; like the other integer types, it starts at 0.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> NEXT_DUNGEON_PLOT = integer("next_dungeon_plot");

    /**
     * Shared builder for every level type and for DUNGEON_RETURN. It takes a default supplier and
     * a codec and adds no copyOnDeath, which only matters for player holders anyway.
     */
    private static <T> DeferredHolder<AttachmentType<?>, AttachmentType<T>> saved(String name, Supplier<T> defaultValue,
                                                                                 Codec<T> codec) {
        return ATTACHMENTS.register(name, () -> AttachmentType.builder(defaultValue).serialize(codec).build());
    }

    private static DeferredHolder<AttachmentType<?>, AttachmentType<BlockPos>> blockPos(String name) {
        // BlockPos is immutable, so one constant can serve as the default for every holder.
        return saved(name, () -> BlockPos.ZERO, BlockPos.CODEC);
    }

    private static DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> flag(String name) {
        return saved(name, () -> false, Codec.BOOL);
    }

    private static DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> integer(String name) {
        return saved(name, () -> 0, Codec.INT);
    }

    /**
     * Call once, on the mod bus, during mod construction.
     */
    public static void register(IEventBus modBus) {
        // Attaches the register to the mod bus; the attachment types themselves are created later,
        // when the registry event fires, not during this call.
        ATTACHMENTS.register(modBus);
    }

    /**
     * Holds only static members, so it is never instantiated.
     */
    private ModAttachments() {}
}
